/*
 * Talks to the sync server through signed JSON POSTs: getQueueIds asks the meta endpoint for a
 * channel's queue ids, pullMessages fetches one queue's messages from a sequence number, and
 * ackMessages confirms a sequence. Each builds its URL with signUrl, encodes a JSON body and sends
 * it through post. An empty body or a non-zero status is recorded through reportError. Callers get
 * null, or nothing for ack, on any failure, so a null result does not tell transport errors,
 * server errors and empty replies apart.
 */
package com.uc.base.net.sync;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest2;
import com.uc.base.net.unet.HttpResponse2;
import com.uc.base.net.unet.RequestConfig;
import com.uc.base.net.unet.impl.UnetManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SyncApi {
    /**
     * Shared by every call to supply the nonce, a random int that may be negative, so URLs built
     * in the same millisecond still usually differ.
     */
    private static final Random random = new SecureRandom();

    // Builds the endpoint URL with nonce, timestamp and signature query parameters
    private static String signUrl(String path) {
        String baseUrl = UnetManager.getInstance().getHostCacheManager().config.getServerUrl();
        // A missing slash is added so the path joins as its own segment: a base ending in api
        // becomes api/meta, not apimeta.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        String url = baseUrl + path;
        StringBuilder builder = new StringBuilder();
        String nonce = String.valueOf(random.nextInt());
        String timestamp = String.valueOf(System.currentTimeMillis());
        builder.append("nonce=").append(nonce).append("&timestamp=").append(timestamp);
        // Only the "nonce=…&timestamp=…" string is signed, not the path or the body.
        String sign = UnetManager.getInstance().getHostCacheManager().config.signRequest(builder.toString());
        // The URL and "?" are prepended after signing, giving url?nonce=…&timestamp=…&sign=….
        return builder.append("&sign=").append(sign).insert(0, url + "?").toString();
    }

    /**
     * Puts sync type, biz id, channel id, status and message into a map and stamps the current
     * main channel state on it through SyncUtils.addStateInfo; status is either post's transport
     * error code or the server's status field.
     */
    private static void reportError(String syncType, String bizId, String channelId, int status, String errMsg) {
        StringBuilder builder = new StringBuilder();
        builder.append("error: syncType=").append(syncType).append(", bizId=").append(bizId).append(", channelId=").append(channelId).append(", status=").append(status).append(", errMsg=").append(errMsg);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sync_type", syncType);
        map.put("biz_id", bizId);
        map.put("channel_id", channelId);
        map.put("status", String.valueOf(status));
        map.put("err_msg", errMsg);
        SyncUtils.addStateInfo(map);
        UnetManager.getInstance().getHostCacheManager();
    }

    static String[] getQueueIds(String bizId, String channelId) {
        String url = signUrl("meta");
        byte[] data;
        try {
            JSONObject json = new JSONObject();
            json.put("biz_id", bizId);
            json.put("channel_id", channelId);
            // getBytes with no argument encodes the body in the platform default charset.
            data = json.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            data = null;
        }
        // JSON construction failed, so no request is sent and nothing is reported.
        if (data == null) {
            return null;
        }
        Response2 resp = SyncApi.post(url, data);
        String ret = resp.body;
        // An empty body covers both transport failures, where post leaves body null and fills
        // errorCode and errMsg, and a successful request with an empty reply, where errorCode
        // stays 0 and errMsg is the empty string.
        if (TextUtils.isEmpty(ret)) {
            SyncApi.reportError("meta", bizId, channelId, resp.errorCode, resp.errMsg);
            return null;
        }
        try {
            JSONObject json = new JSONObject(ret);
            // getInt throws when status is missing, and the catch below turns that into a null
            // result.
            int status = json.getInt("status");
            if (status != 0) {
                SyncApi.reportError("meta", bizId, channelId, status, json.optString("status_info"));
                return null;
            }
            JSONArray jsonArray = json.getJSONObject("ret").getJSONArray("queue_ids");
            int length = jsonArray.length();
            // An empty queue_ids array returns null like a failure, but without a report.
            if (length == 0) {
                return null;
            }
            String[] result = new String[length];
            for (int i = 0; i < length; ++i) {
                // String.valueOf accepts both numeric and string ids, so 12 and "12" both come
                // back as the string 12.
                result[i] = String.valueOf(jsonArray.get(i));
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static PullResult pullMessages(String bizId, String channelId, String queueId, String userId, long seq) {
        String url = signUrl("pull");
        byte[] data;
        try {
            JSONObject json = new JSONObject();
            // Every pull and ack also carries the engine's app id and utdid, with ds_type fixed to
            // utdid.
            json.put("app_id", UnetManager.getInstance().getSettings().getAppid());
            json.put("biz_id", bizId);
            json.put("channel_id", channelId);
            json.put("queue_id", queueId);
            json.put("user_id", userId);
            json.put("ds_type", "utdid");
            json.put("ds", UnetManager.getInstance().getSettings().getUtdid());
            // seq travels as a decimal string and reply seqs are read back with Long.parseLong, so
            // a non-numeric seq in a reply lands in the catch and yields null.
            json.put("seq", String.valueOf(seq));
            json.put("count", 10);
            data = json.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            data = null;
        }
        if (data == null) {
            return null;
        }
        Response2 resp = SyncApi.post(url, data);
        String ret = resp.body;
        if (TextUtils.isEmpty(ret)) {
            SyncApi.reportError("pull", bizId, channelId, resp.errorCode, resp.errMsg);
            return null;
        }
        try {
            JSONObject json = new JSONObject(ret);
            int status = json.getInt("status");
            if (status != 0) {
                SyncApi.reportError("pull", bizId, channelId, status, json.optString("status_info"));
                return null;
            }
            JSONObject jsonObject = json.getJSONObject("ret");
            JSONArray jsonArray = jsonObject.getJSONArray("msgs");
            int length = jsonArray.length();
            // No messages also returns null, so a caller cannot tell an empty queue from a failed
            // pull.
            if (length == 0) {
                return null;
            }
            PullResult result = new PullResult();
            result.channelId = channelId;
            result.queueId = queueId;
            // result.seq starts at the requested seq and is raised to the highest seq kept, so it
            // never ends below the request.
            result.seq = seq;
            result.hasMore = jsonObject.getBoolean("has_more");
            for (int i = 0; i < length; ++i) {
                JSONObject msgObject = jsonArray.getJSONObject(i);
                long msgSeq = Long.parseLong(msgObject.getString("seq"));
                // Messages below the requested seq are dropped but one equal to it is kept: for a
                // request at 5 and replies 4, 5 and 7, messages 5 and 7 are kept and result.seq
                // ends at 7.
                if (msgSeq >= seq) {
                    if (msgSeq > result.seq) {
                        result.seq = msgSeq;
                    }
                    String content = msgObject.getString("content");
                    result.messages.add(new PullResult.Message2(msgSeq, content));
                }
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static void ackMessages(String bizId, String channelId, String queueId, String userId, long seq) {
        String url = signUrl("ack");
        byte[] data;
        try {
            JSONObject json = new JSONObject();
            json.put("app_id", UnetManager.getInstance().getSettings().getAppid());
            json.put("biz_id", bizId);
            json.put("channel_id", channelId);
            json.put("queue_id", queueId);
            json.put("user_id", userId);
            json.put("ds_type", "utdid");
            json.put("ds", UnetManager.getInstance().getSettings().getUtdid());
            json.put("seq", String.valueOf(seq));
            data = json.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            data = null;
        }
        if (data == null) {
            return;
        }
        // The outcome is only recorded through reportError; the caller gets no signal whether the
        // ack was accepted.
        Response2 resp = SyncApi.post(url, data);
        String ret = resp.body;
        if (TextUtils.isEmpty(ret)) {
            SyncApi.reportError("ack", bizId, channelId, resp.errorCode, resp.errMsg);
            return;
        }
        try {
            JSONObject json = new JSONObject(ret);
            int status = json.getInt("status");
            if (status != 0) {
                SyncApi.reportError("ack", bizId, channelId, status, json.optString("status_info"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a JSON POST and folds the outcome into a Response2. When the request reports an
     * exception other than OK, only errMsg and errorCode are filled and body stays null; otherwise
     * the status code and body text are copied, and a Throwable while reading the body is printed
     * and leaves body null with errorCode 0.
     */
    private static Response2 post(String url, byte[] data) {
        Response2 response2 = new Response2();
        RequestConfig.RequestConfigBuilder builder = new HttpRequest2.RequestBuilder().setUrl(url).setMethod("POST").setContentType("application/json");
        builder.body = data;
        HttpResponse2 resp = builder.executeSync();
        if (resp.exception != HttpException.OK) {
            response2.errMsg = resp.exception.toString();
            response2.errorCode = resp.exception.errorCode();
            return response2;
        }
        try {
            response2.statusCode = resp.mStatusCode;
            response2.body = resp.body.syncBodyStreamString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (resp.exception != HttpException.OK) {
            response2.errMsg = resp.exception.toString();
            response2.errorCode = resp.exception.errorCode();
        }
        return response2;
    }

    /**
     * Holds one HTTP outcome; errMsg starts as the empty string, so reportError receives an empty
     * message rather than null when the transport succeeded but the body was empty.
     */
    static final class Response2 {
        public String body;
        public String errMsg;
        public int statusCode;
        public int errorCode;

        Response2() {
            this.errMsg = "";
        }
    }
}
