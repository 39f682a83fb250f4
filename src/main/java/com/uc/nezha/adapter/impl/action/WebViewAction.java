/*
 * Base for actions that gather named parameters first and then apply them to a WebView. putParam
 * overwrites a repeated key and returns this for chaining.
 */
package com.uc.nezha.adapter.impl.action;

import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 对 WebView 执行动作的抽象类
 */
public abstract class WebViewAction {

    protected Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 增加执行处理前需要用到的信息
     */
    public final WebViewAction putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public final <T> T getParam(String key) {
        // A missing key returns null.
        return (T) params.get(key);
    }

    public abstract void apply(WebView webView);
}
