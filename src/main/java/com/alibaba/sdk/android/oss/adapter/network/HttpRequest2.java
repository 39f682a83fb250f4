/*
 * A mutable description of an outgoing request: URL, method, headers, and a body supplied as a
 * byte array, as a stream with its length, or as a file path.
 */
package com.alibaba.sdk.android.oss.adapter.network;

import java.io.InputStream;

public interface HttpRequest2 {

    void setUrl(String url);

    void setBytes(byte[] content);

    void setStream(InputStream stream, long contentLength);

    void setFilePath(String filePath);

    /**
     * 设置请求的方法
     */
    void setMethod(String method);

    void addHeader(String name, String value);

    String url();

    HttpHeaders getHeaders();

    String method();

    byte[] getBytes();

    InputStream getStream();

    long getStreamLength();

    String getFilePath();

}
