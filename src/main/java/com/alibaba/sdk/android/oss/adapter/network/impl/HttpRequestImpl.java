/*
 * A plain holder for one outgoing request: setters store values as given and getters return them,
 * with no validation. Headers build up in a HeadersImpl in the order they are added. The three
 * body sources are separate fields, so setting one does not clear the others; OkHttpClientAdapter
 * takes bytes first, then the file path, then the stream.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl;

import com.alibaba.sdk.android.oss.adapter.network.HttpHeaders;
import com.alibaba.sdk.android.oss.adapter.network.HttpRequest2;

import java.io.InputStream;

public final class HttpRequestImpl implements HttpRequest2 {
    private String mUrl;
    private String mMethod;
    /**
     * Created together with the request, so getHeaders() never returns null. addHeader appends and
     * never replaces an earlier value for the same name.
     */
    private HeadersImpl headers = new HeadersImpl();
    /**
     * Holds the caller's array itself, so changing that array before sending changes the body.
     */
    private byte[] bytes;
    private InputStream stream;
    /**
     * Defaults to 0. OkHttpClientAdapter ignores the stream unless this value is above 0.
     */
    private long streamLength;
    private String filePath;

    public HttpRequestImpl() {
    }

    @Override
    public final void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public final String url() {
        return mUrl;
    }

    @Override
    public final void addHeader(String name, String value) {
        headers.add(name, value);
    }

    @Override
    public final HttpHeaders getHeaders() {
        return headers;
    }

    @Override
    public final void setMethod(String method) {
        this.mMethod = method;
    }

    @Override
    public final String method() {
        return mMethod;
    }

    @Override
    public final void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final byte[] getBytes() {
        return bytes;
    }

    @Override
    public final void setStream(InputStream stream, long streamLength) {
        this.stream = stream;
        this.streamLength = streamLength;
    }

    @Override
    public final InputStream getStream() {
        return stream;
    }

    @Override
    public final long getStreamLength() {
        return streamLength;
    }

    @Override
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public final String getFilePath() {
        return filePath;
    }
}
