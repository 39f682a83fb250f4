package com.uc.base.jssdk;

import org.json.JSONObject;

/**
 * 一个页面（WebView）对 JsSdk 的接口：注入 JS 对象、当前 url、向页面派发事件、回调页面。
 */
public interface JsBridgeHost {
    void addJavascriptInterface(Object object, String name);

    String getUrl();

    void fireEvent(String event, JSONObject params);

    /**
     * @param status JSApiResult.JsResultStatus 的 ordinal
     */
    void invokeCallback(String callbackId, int status, String response);
}
