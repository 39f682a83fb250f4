/*
 * Each page call enters dispatch, which builds a JsCallback tied to the bridge id and callback id,
 * creates a fresh handler, validates the call and runs it. Every result and error goes through
 * deliver. deliver either queues the result for its bridge or posts it to the bridge host on the
 * UI thread, and takePollingResults hands over a bridge's queue and clears it. pollingResults is
 * shared between calling threads and result threads and is guarded by its own lock.
 */
package com.uc.base.jssdk;

import android.text.TextUtils;

import com.uc.base.jssdk.api.JsApi;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把页面调用分发给注册的处理模块：未注册 → INVALID_METHOD，check 不通过 → ACCESS_DENY，
 * 参数不是 JSON → INVALID_PARAM；hasApi 为 true 的在 UI 线程执行，否则在调用线程执行。
 * 结果经 JsBridgeHost.invokeCallback 回到页面；POLLING 模式下先入队，由 "__polling_result__" 一次取回。
 */
public final class JsApiDispatcher {
    /**
     * Only the exact string "1" selects polling; any other mode, null included, delivers through
     * the host callback.
     */
    static final String MODE_POLLING = "1";

    static final String POLLING_RESULT = "__polling_result__";

    public interface AccessChecker {
        boolean isAllowed();
    }

    /**
     * 宿主直接调用的同步 API（名称 → JsApi）。
     */
    public static final class ApiRegistry {
        public final ConcurrentMap<String, JsApi> apis = new ConcurrentHashMap<String, JsApi>();

        public final JsApi findApi(String name) {
            return TextUtils.isEmpty(name) ? null : apis.get(name);
        }
    }

    public AccessChecker accessChecker;

    public final ApiRegistry apiRegistry = new ApiRegistry();

    private final JsSdkManager manager;

    /**
     * 各 bridge 待取回的 POLLING 结果，按到达顺序。
     */
    private final Map<Integer, JSONArray> pollingResults = new HashMap<Integer, JSONArray>();

    JsApiDispatcher(JsSdkManager manager) {
        this.manager = manager;
    }

    public final String dispatch(final String api, String args, final String callbackId, String mode,
                                 final int bridgeId, String hostCallbackId, JsInvokeContext context) {
        final boolean polling = MODE_POLLING.equals(mode);
        // The polling fetch is handled before anything else, so it needs no registered handler and
        // ignores args and mode.
        if (POLLING_RESULT.equals(api)) {
            return takePollingResults(bridgeId);
        }
        // Every error path below reports through this callback and then returns "", so failures
        // reach the page the same way results do.
        final JsCallback callback = new JsCallback() {
            @Override
            public void onResult(JSApiResult result) {
                deliver(bridgeId, callbackId, polling, result);
            }
        };
        // An empty api name skips the lookup and is treated as unregistered.
        JsSdkHandlerFactory factory = TextUtils.isEmpty(api) ? null : manager.handlerRegistry.getHandlers().get(api);
        if (factory == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            return "";
        }
        // Each call gets a new handler from its factory, so calls do not share handler state.
        final JsApiHandler handler = factory.createJsSdkHandler();
        // With no context, check and invoke receive a null url.
        final String url = context == null ? null : context.getUrl();
        if (!handler.check(api, url, args)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.ACCESS_DENY, ""));
            return "";
        }
        final JSONObject params;
        try {
            // Null or empty args become an empty object, so handlers always get non-null params.
            params = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return "";
        }
        // UI-thread calls return "" at once and the value returned by invoke is discarded, so
        // these handlers must answer through the callback.
        if (handler.hasApi(api)) {
            manager.prepare();
            manager.serviceBridge.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invoke(handler, api, params, url, callback);
                }
            });
            return "";
        }
        return invoke(handler, api, params, url, callback);
    }

    private static String invoke(JsApiHandler handler, String api, JSONObject params, String url,
                                 JsCallback callback) {
        try {
            // A synchronous handler's return value goes back to the caller unchanged. A thrown
            // exception becomes UNKNOWN_ERROR with the exception text as the result, and the call
            // returns "".
            return handler.invoke(api, params, url, callback);
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(e)));
            return "";
        }
    }

    private void deliver(int bridgeId, final String callbackId, boolean polling, final JSApiResult result) {
        if (polling) {
            try {
                JSONObject item = new JSONObject();
                item.put("callbackId", callbackId);
                // The status is the ordinal, so INVALID_PARAM gives 3. The result is URL-encoded
                // with spaces as %20: "a b+c" becomes "a%20b%2Bc", because URLEncoder turns the
                // space into + and the plus into %2B, and then + is replaced with %20.
                item.put("status", result.getStatus().ordinal());
                // 页面脚本对 result 做 decodeURIComponent
                item.put("result", URLEncoder.encode(result.getResult(), "UTF-8").replace("+", "%20"));
                // Queues are created on first use for each bridge and appended in arrival order.
                // takePollingResults uses the same lock, so a fetch never sees a half-built queue.
                synchronized (pollingResults) {
                    JSONArray queue = pollingResults.get(bridgeId);
                    if (queue == null) {
                        queue = new JSONArray();
                        pollingResults.put(bridgeId, queue);
                    }
                    queue.put(item);
                }
            } catch (Exception e) {
                // On an encoding or JSON error only a stack trace is printed, and that result is
                // lost.
                e.printStackTrace();
            }
            return;
        }
        // The bridge is looked up when the result arrives, not when dispatch ran, so a page closed
        // in between receives nothing.
        final JsBridge bridge = manager.bridges.get(bridgeId);
        // 页面已销毁
        if (bridge == null) {
            return;
        }
        manager.prepare();
        manager.serviceBridge.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, an ACCESS_DENY result reaches the host as status 1 with an empty
                // result string.
                bridge.host.invokeCallback(callbackId, result.getStatus().ordinal(), result.getResult());
            }
        });
    }

    private String takePollingResults(int bridgeId) {
        synchronized (pollingResults) {
            // remove hands over the whole queue and clears it, so each result is fetched only
            // once. When nothing is queued, the page gets the literal "empty" rather than "[]".
            JSONArray queue = pollingResults.remove(bridgeId);
            return queue == null ? "empty" : queue.toString();
        }
    }
}
