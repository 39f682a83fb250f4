/*
 * Binds one page's host to the shared dispatcher and API config under an id. The constructor
 * builds the page's invoke context and event connector from the same host. The bridge's strong
 * connector field keeps that connector alive as long as the bridge is.
 */
package com.uc.base.jssdk;

/**
 * 一个页面的 JsSdk 桥：页面调用经 dispatcher 分发，结果与事件回到 host。
 */
public final class JsBridge {
    public final JsBridgeHost host;

    public final JsApiDispatcher dispatcher;

    public final Object apiConfig;

    public final int id;

    public final JsInvokeContext invokeContext;

    /**
     * ConnectorRegistry 只持有弱引用，由 bridge 持有，与页面同生命周期。
     */
    final WebBridgeConnector connector;

    public JsBridge(JsBridgeHost host, JsApiDispatcher dispatcher, Object apiConfig, int id) {
        this.host = host;
        this.dispatcher = dispatcher;
        this.apiConfig = apiConfig;
        this.id = id;
        this.invokeContext = new JsInvokeContext(host);
        this.connector = new WebBridgeConnector(host);
    }
}
