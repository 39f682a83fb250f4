/*
 * Mutable description of one HttpClient call: URL, method type (0 GET, 1 POST), optional POST
 * body, timeouts in milliseconds, retry count and tag.
 */
package com.uc.channelsdk.base.http;

public final class HttpRequest {

    String url = null;
    int type;
    /**
     * POST方式时写入的请求体
     */
    public String postBody = null;
    /**
     * 请求超时设置值
     */
    public int connectTimeout = 5000;
    public int readTimeout = 60000;
    public int retryCount = 1;
    /**
     * 重连
     */
    int retryInterval = 1000;

    String mTag;

    public HttpRequest(String url, int method) {
        this.url = url;
        type = method;
    }

}
