/*
 * Answers the payment SDK's network questions: the server host comes from a CMS parameter with a
 * fixed default, the test-environment flag comes from AppConfig, URLs get UC parameter expansion,
 * and a factory hands out HTTP clients. Each call to that factory builds a new
 * HttpUrlConnectionClient bound to the callback it is given.
 */
package com.uc.platform.sample.feature.payment;

import com.uc.account.sdk.base.net.HttpUrlConnectionClient;
import com.uc.base.net.core.ClientFactory;
import com.uc.base.net.core.HttpClient2;
import com.uc.base.net.core.ResponseCallback;
import com.uc.browser.paysdk.adapter.NetAdapter;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.sample.base.AppConfig;
import com.uc.sdk.cms.CMSService;

public final class PaySdkNetConfig implements NetAdapter {
    @Override
    public final String getServerHost() {
        // When the CMS holds no value for uc_pay_server_host, the fixed default host is returned.
        return CMSService.getInstance().getParamConfig("uc_pay_server_host", "https://trade.example");
    }

    @Override
    public final boolean isTestEnv() {
        return AppConfig.isTestEnv();
    }

    @Override
    public final String expandUcParam(String url) {
        return UCParamExpander.expandUCParamFromUrl(url);
    }

    @Override
    public final ClientFactory getRequestFactory() {
        // The method reference satisfies ClientFactory, so each request gets its own client
        // instead of a shared one.
        return PaySdkNetConfig::buildRequest;
    }

    private static HttpClient2 buildRequest(ResponseCallback callback) {
        final HttpClient2 client = new HttpUrlConnectionClient(callback);
        client.connect();
        client.disconnect();
        client.setContentType("text/plain");
        client.addHeader("gzip");
        return client;
    }
}
