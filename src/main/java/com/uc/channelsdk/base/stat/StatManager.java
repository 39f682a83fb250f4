/*
 * Reports analytics events as HTTP GET requests whose query string carries the event plus device
 * and app details. init copies the enable flag, context, app key and base URL into the shared
 * StatSender, and report forwards an event under the fixed category "ad_sdk" to StatSender.send.
 * send queues a task on ThreadManager that gathers device fields from SystemUtil, merges the
 * caller's map, builds the URL with buildUrl and fires it once through HttpClient with no retries,
 * only logging the outcome.
 */
package com.uc.channelsdk.base.stat;

import android.content.Context;

import com.uc.channelsdk.base.config.Config;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.http.HttpClient;
import com.uc.channelsdk.base.http.HttpRequest;
import com.uc.channelsdk.base.http.HttpResponse;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 埋点统计
 */
public final class StatManager {

    /**
     * Created eagerly, so report() can be called before init(). init() must run first to set the
     * context, app key and base URL that the send task reads.
     */
    public StatSender sender = new StatSender();

    /**
     * Send tasks read these fields when they run, not when they are queued, so a second init call
     * also changes events still waiting in the queue.
     */
    public final void init(final Context context, boolean enabled, String appKey, String baseUrl) {
        sender.enabled = enabled;
        sender.mContext = context;
        sender.mAppKey = appKey;
        sender.baseUrl = baseUrl;
    }

    /**
     * hashMap must be non-null, because the send task calls putAll on it; it is read later on the
     * worker thread, so changes the caller makes after reporting can show up in the event.
     */
    public final void report(String eventId, HashMap<String, String> hashMap) {
        sender.send("ad_sdk", eventId, hashMap);
    }

    /**
     * Holds the settings that init writes and does the URL building and dispatch; the private
     * constructor means only code inside StatManager can create one.
     */
    public static final class StatSender {
        /**
         * App 上下文
         */
        Context mContext;
        /**
         * 应用 ID
         */
        String mAppKey;
        /**
         * Checked in send at call time; when false, events are dropped before anything is queued.
         */
        public boolean enabled = true;
        String baseUrl;

        private StatSender() {
        }

        /**
         * Builds baseUrl + "/v2/collect?st_name=<category>&st_tm=<event>", then adds "&key=value" for
         * each entry whose key and value are both non-empty. Only values are URL-encoded, so
         * {"bd": "A B"} adds "&bd=A+B". Entries come out in HashMap order, which is unspecified.
         */
        final String buildUrl(String category, String event, HashMap<String, String> hashMap) {
            String config = baseUrl + "/v2/collect";
            StringBuilder stringBuilder = new StringBuilder(config);
            // Category and event are appended without URL-encoding, just as keys are.
            stringBuilder.append("?st_name=").append(category);
            stringBuilder.append("&st_tm=").append(event);
            for (Map.Entry entry : hashMap.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Entries whose key or value StringUtils reports as empty are skipped, so a device
                // field that came back empty adds no parameter at all.
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                    String encode;
                    try {
                        encode = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // On an encoding failure the key is still written, with an empty value,
                        // for example "&bd=".
                        Logger.logException("EventHelper", "generateUrl failed.", e);
                        encode = "";
                    }
                    stringBuilder.append("&").append(key).append("=").append(encode);
                }
            }
            return stringBuilder.toString();
        }

        /**
         * Returns at once when disabled. Otherwise all work, including reading device info, runs
         * later on ThreadManager, so the caller never waits on the network.
         */
        public final void send(final String st_category, final String st_event, final HashMap<String, String> eventMap) {
            if (!enabled) {
                return;
            }
            // Queues the task with ThreadManager using argument 3; the device lookups and the
            // blocking HTTP call both run there, off the caller's thread.
            ThreadManager.post(3, new Runnable() {
                @Override
                public final void run() {
                    // A new map for each event: common fields go in first so that putAll of the
                    // caller's map can override any of them with the same key, and ch_category and
                    // ch_eventid are put last so they win over the caller's values.
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    // mAppKey and mContext are read here on the worker thread, so an event sent
                    // before init runs with null values.
                    paramsMap.put("app_key", mAppKey);
                    // android-id
                    String androidId = SystemUtil.getAndroidId(mContext);
                    paramsMap.put("and_id", androidId);
                    // IMEI
                    String imei = SystemUtil.getImei(mContext);
                    paramsMap.put("imei", imei);
                    // mac
                    String mac = SystemUtil.getMacAddress();
                    paramsMap.put("mac", mac);
                    // 系统版本
                    String osVersion = String.valueOf(SystemUtil.getOsVersion());
                    paramsMap.put("os_ver", osVersion);
                    // 包名
                    String packageName = SystemUtil.getPackageName(mContext);
                    paramsMap.put("pkg_nm", packageName);
                    // versionName
                    String versionName = SystemUtil.getVersionName(mContext);
                    paramsMap.put("pkg_ver_nm", versionName);
                    // 品牌
                    String brand = SystemUtil.getBrand();
                    paramsMap.put("bd", brand);
                    // 型号
                    String model = SystemUtil.getModel();
                    paramsMap.put("ml", model);
                    // type
                    String sdkType = "android";
                    paramsMap.put("sdk_type", sdkType);
                    // SDK 版本
                    String sdkVersion = "1.5.22-v3";
                    paramsMap.put("sdk_ver", sdkVersion);

                    // 以上是共性数据
                    paramsMap.putAll(eventMap);
                    // The category and event appear in the URL twice: once as st_name and st_tm
                    // from buildUrl, and again as these two parameters.
                    paramsMap.put("ch_category", st_category);
                    paramsMap.put("ch_eventid", st_event);
                    Config.InstanceHolder.getInstance();
                    // With base URL B, event "click" gives a URL that starts
                    // B/v2/collect?st_name=ad_sdk&st_tm=click, followed by every non-empty merged
                    // field in map order.
                    String url = StatSender.this.buildUrl(st_category, st_event, paramsMap);
                    // Type 0 makes this a GET, so all event data travels in the query string.
                    HttpRequest httpRequest = new HttpRequest(url, 0);
                    // With zero retries, a 5xx response comes back as it is and a timeout gives
                    // null; the event is never re-sent.
                    httpRequest.retryCount = 0;
                    Logger.d("EventHelper", "stat request url:" + String.valueOf(url));
                    // Blocks the worker thread until HttpClient finishes; the response is only
                    // logged, and a null result is treated as no server reply.
                    HttpResponse response = HttpClient.execute(httpRequest);
                    if (response != null) {
                        Logger.d("EventHelper", "stat response code:" + response.mStatusCode);
                    } else {
                        Logger.d("EventHelper", "Can't get response from server");
                    }
                }
            });
        }
    }

}
