/*
 * Forwards every HttpClient call unchanged to one backend chosen when the instance is built, so
 * callers work with a single type whichever backend is in use. The constructor is private, so
 * create() is the only way to get an instance; it reads the ClientType and picks the matching
 * backend.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.adapter.network.HttpRequest2;
import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;
import com.alibaba.sdk.android.oss.adapter.network.impl.unet.UnetHttpClient;
import com.alibaba.sdk.android.oss.adapter.network.impl.okhttp.OkHttpClientAdapter;

public final class DefaultHttpClient implements HttpClient {
    /**
     * Set once in the constructor and never reassigned. Every public method passes straight
     * through to it, so all state such as timeouts, the current call and the error code lives in
     * the backend.
     */
    private HttpClient delegate;

    private DefaultHttpClient(ClientType clientType) {
        // UNET builds UnetHttpClient and OKHTTP builds OkHttpClientAdapter. A null type matches
        // neither branch and throws IllegalArgumentException.
        if (clientType == ClientType.UNET) {
            delegate = new UnetHttpClient();
        } else if (clientType == ClientType.OKHTTP) {
            delegate = new OkHttpClientAdapter();
        } else {
            throw new IllegalArgumentException("Http Client Type not support");
        }
    }

    public static DefaultHttpClient create() {
        // The type is read from JP on the object hK() returns, fresh on each create() call; an
        // instance already built keeps its backend.
        ClientType clientType = com.alibaba.sdk.android.oss.d.hK().JP;
        return new DefaultHttpClient(clientType);
    }

    @Override
    public final void setReadTimeout(int readTimeout) {
        delegate.setReadTimeout(readTimeout);
    }

    @Override
    public final void setConnectTimeout(int connectTimeout) {
        delegate.setConnectTimeout(connectTimeout);
    }

    @Override
    public final HttpResponse2 send(HttpRequest2 httpRequest) {
        return delegate.send(httpRequest);
    }

    @Override
    public final void cancel() {
        delegate.cancel();
    }

    @Override
    public final void close() {
        delegate.close();
    }

    @Override
    public final int errCode() {
        return delegate.errCode();
    }
}
