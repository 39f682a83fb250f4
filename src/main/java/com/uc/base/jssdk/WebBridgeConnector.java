/*
 * Carries events from native code to one page. EventDispatcher keeps the page's host and calls its
 * fireEvent on the UI thread through the manager singleton's thread delegate. checkState must run
 * before dispatchEvent unless the host set serviceBridge itself, because dispatchEvent reads
 * serviceBridge directly.
 */
package com.uc.base.jssdk;

import org.json.JSONObject;

/**
 * Native → 页面的事件通道，由 JsBridge 创建，注册 bridge 时登记到 ConnectorRegistry。
 */
public final class WebBridgeConnector {
    public final EventDispatcher dispatcher;

    WebBridgeConnector(JsBridgeHost host) {
        dispatcher = new EventDispatcher(host);
    }

    public static final class EventDispatcher {
        private final JsBridgeHost host;

        EventDispatcher(JsBridgeHost host) {
            this.host = host;
        }

        /**
         * 派发前确保 JsSdk 已就绪（有线程调度）。
         */
        public final void checkState() {
            JsSdkManager.INSTANCE.prepare();
        }

        /**
         * 在 UI 线程把事件交给页面的 fireEvent。
         */
        public final void dispatchEvent(final String event, final JSONObject data) {
            // With the default delegate, a call made on the main thread fires the event inline;
            // other threads post it and return before the page sees it.
            JsSdkManager.INSTANCE.serviceBridge.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.fireEvent(event, data);
                }
            });
        }
    }
}
