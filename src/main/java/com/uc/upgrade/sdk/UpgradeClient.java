/*
 * Sends one upgrade check per checkUpgrade call. buildRequestJson writes the request fields, the
 * key/values and the components as ordered JSON, and byteCodec transforms those bytes according to
 * clientFlag. The result is POSTed as an octet stream to the request's server URL through one
 * OkHttpClient shared by all instances. The answer is read, closed, passed back through
 * byteCodec.transformBytes and parsed by fastjson into a ResponseBody. Each failing stage reports
 * its own code: 102 for encoding, 101 for a bad URL, 104 for a network or read error, the HTTP
 * status for a non-2xx answer, 105 for decoding and 106 for parsing. byteCodec and callback must
 * be set before the call.
 */
package com.uc.upgrade.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.upgrade.UpgradeLogger;
import com.uc.upgrade.api.ByteCodec;
import com.uc.upgrade.protocol.ServerResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 升级检测客户端：请求参数编成 JSON，经 byteCodec 编码后 POST 到 serverUrl，
 * 响应经 byteCodec 解码后解析为 ResponseBody，结果在 OkHttp 的工作线程回调。
 */
public final class UpgradeClient {
    private static final String TAG = "upgrade.UpgradeClient";
    private static final OkHttpClient sHttpClient = new OkHttpClient();

    public ByteCodec byteCodec;
    public UpgradeCallback callback;
    /** 请求数据是否加密 */
    public boolean clientFlag;

    public void checkUpgrade(final UpgradeRequest request) {
        // Read once, so changing the callback field later does not redirect the results of a
        // request already started.
        final UpgradeCallback cb = callback;
        byte[] body = byteCodec.transformBytesMode(clientFlag, buildRequestJson(request).getBytes(StandardCharsets.UTF_8));
        if (body == null) {
            // This failure and the bad-URL one are reported on the caller's thread before any
            // network call; all the others arrive on an OkHttp thread.
            cb.onFail(request, 102, "encode request fail");
            return;
        }

        Request httpRequest;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse as http or https,
            // and that becomes error 101.
            httpRequest = new Request.Builder().url(request.getServerUrl())
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), body)).build();
        } catch (IllegalArgumentException e) {
            cb.onFail(request, 101, "invalid server url: " + request.getServerUrl());
            return;
        }

        // enqueue returns at once, so checkUpgrade does not block on the network.
        sHttpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UpgradeLogger.logException(TAG, e, "request fail.");
                cb.onFail(request, 104, "network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data;
                try {
                    if (!response.isSuccessful()) {
                        // The status itself becomes the error code; a 404 answer reaches onFail as
                        // 404 with "http error: 404".
                        cb.onFail(request, response.code(), "http error: " + response.code());
                        return;
                    }
                    // Reads the whole body into memory before decoding.
                    data = response.body().bytes();
                } catch (IOException e) {
                    UpgradeLogger.logException(TAG, e, "read response fail.");
                    cb.onFail(request, 104, "network error: " + e.getMessage());
                    return;
                } finally {
                    // Runs on every way out of the try, including the early return for a bad
                    // status, so the response is closed before decoding starts.
                    response.close();
                }

                // The answer is decoded with transformBytes, which does not take clientFlag,
                // unlike the encoding step.
                byte[] decoded = byteCodec.transformBytes(data);
                if (decoded == null) {
                    cb.onFail(request, 105, "decode response fail");
                    return;
                }

                ServerResponse.ResponseBody responseBody;
                try {
                    // A thrown parse error and a null result both end as error 106.
                    responseBody = JSON.parseObject(new String(decoded, StandardCharsets.UTF_8), ServerResponse.ResponseBody.class);
                } catch (Exception e) {
                    UpgradeLogger.logException(TAG, e, "parse response fail.");
                    responseBody = null;
                }
                if (responseBody == null) {
                    cb.onFail(request, 106, "parse response fail");
                    return;
                }
                cb.onResponse(request, responseBody);
            }
        });
    }

    private static String buildRequestJson(UpgradeRequest request) {
        // An ordered JSONObject keeps insertion order, so fields go out in the order they are
        // written here.
        JSONObject json = new JSONObject(true);
        json.put("upd_type", request.getUpgradeType());
        json.put("app_ver", request.getAppVersion());
        json.put("child_ver", request.getChildVersion());
        json.put("product_id", request.getProductId());
        json.put("utdid", request.getUtdid());
        json.put("bid", request.getBid());
        json.put("pfid", request.getPfid());
        json.put("lang", request.getLanguage());
        json.put("target_product_id", request.getTargetProductId());

        // A custom map such as {"a":"1"} becomes [{"key":"a","value":"1"}]. A null map still
        // yields an empty array, so keyValues is always present.
        JSONArray keyValues = new JSONArray();
        Map<String, String> custom = request.getCustomKeyValues();
        if (custom != null) {
            for (Map.Entry<String, String> kv : custom.entrySet()) {
                JSONObject item = new JSONObject(true);
                item.put("key", kv.getKey());
                item.put("value", kv.getValue());
                keyValues.add(item);
            }
        }
        json.put("keyValues", keyValues);

        // A null component list likewise yields an empty components array rather than leaving the
        // key out.
        JSONArray components = new JSONArray();
        if (request.getComponentsRequest() != null) {
            for (ComponentInfo info : request.getComponentsRequest()) {
                JSONObject item = new JSONObject(true);
                item.put("name", info.getName());
                item.put("version", info.getVersion());
                components.add(item);
            }
        }
        json.put("components", components);
        return json.toJSONString();
    }
}
