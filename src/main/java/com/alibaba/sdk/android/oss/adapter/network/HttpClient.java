/*
 * Declares a blocking HTTP client contract: set timeouts, send one request for a response, then
 * cancel or close; ClientType names the available backends.
 */
package com.alibaba.sdk.android.oss.adapter.network;

/**
 * 网络Client,接口中的操作都是同步操作
 */

public interface HttpClient {

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    HttpResponse2 send(HttpRequest2 httpRequest);

    void cancel();

    void close();

    int errCode();

    enum ClientType {
        OKHTTP,
        UNET
    }
}
