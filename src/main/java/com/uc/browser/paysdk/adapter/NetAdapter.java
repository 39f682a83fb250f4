/*
 * Lets the host supply the server host, the common URL parameters and the HTTP client factory.
 */
package com.uc.browser.paysdk.adapter;

import com.uc.base.net.core.ClientFactory;

/**
 * 支付SDK的网络配置: 服务器地址, 公参拼接, 请求客户端
 */
public interface NetAdapter {
    String getServerHost();

    boolean isTestEnv();

    String expandUcParam(String url);

    ClientFactory getRequestFactory();
}
