package com.uc.base.net.unet;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.impl.UnetUtils;

/**
 * Http Response.
 */
public class HttpResponse2 {
    /** response headers. */
    @NonNull
    public HeaderList headers = new HeaderList();
    /** response body. */
    public ResponseBody body;
    /** exception. */
    @NonNull
    public HttpException exception = HttpException.OK;
    /** request mode. */
    public HttpRequestMode mode = HttpRequestMode.ASYNC;

    /** Redirect URL. */
    public String mRedirectUrl;
    /** Http status code. */
    public int mStatusCode;

    /**
     * Request Id
     */
    public String requestId;

    /**
     * Http protocol for unet.
     */
    public String mProtocol;

    /** Http status line. */
    public String mStatusLine;

    /** if response from cache. */
    public boolean fromCache;

    /**
     * Overwrites any existing header with the same name, matched case-insensitively.
     */
    public final void addHeader(String name, String value) {
        headers.add(name, value, true);
    }

    /** close response. */
    public final void close() {
        // Only a stream body is closed, since a byte-array body holds nothing to release. This
        // does nothing when there is no body.
        if (body != null) {
            UnetUtils.safeClose(body.mSyncDataStream);
        }
    }
}
