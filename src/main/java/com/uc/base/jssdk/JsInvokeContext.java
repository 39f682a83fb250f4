/*
 * Gives JS API handlers the page url, read from the host on each getUrl call rather than stored.
 */
package com.uc.base.jssdk;

/**
 * 一次调用的页面上下文：调用发生时页面的 url。
 */
public final class JsInvokeContext {
    private final JsBridgeHost host;

    JsInvokeContext(JsBridgeHost host) {
        this.host = host;
    }

    public final String getUrl() {
        return host.getUrl();
    }
}
