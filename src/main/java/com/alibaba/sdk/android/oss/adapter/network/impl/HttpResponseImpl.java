/*
 * Holds a finished response: the status code, headers, body and error record are all fixed at
 * construction. The three-argument constructor supplies a placeholder error, so getError() does
 * not return null when that constructor is used. header(name) scans the entries in order and looks
 * for an exact, case-sensitive match.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.adapter.network.HttpHeaders;
import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;

import java.util.List;

public final class HttpResponseImpl implements HttpResponse2 {

    private final HttpHeaders headers;
    private final HttpResponse2.HttpBody body;
    private final HttpResponse2.HttpError error;
    private int mResponseCode;


    public HttpResponseImpl(int responseCode, @NonNull HttpHeaders headers, @NonNull HttpResponse2.HttpBody body) {
        // A placeholder for responses that have no error: errorCode() returns -1 and getMessage()
        // returns an empty string.
        this(responseCode, headers, body, new HttpResponse2.HttpError() {

            @Override

            public int errorCode() {
                return -1;
            }

            @Override
            public String getMessage() {
                return "";
            }
        });
    }

    public HttpResponseImpl(int responseCode, @NonNull HttpHeaders headers, @NonNull HttpResponse2.HttpBody body, @NonNull HttpResponse2.HttpError error) {

        // The @NonNull annotations are not enforced here; null arguments are stored as given.
        this.mResponseCode = responseCode;
        this.headers = headers;
        this.body = body;
        this.error = error;
    }

    @Override
    public final int code() {
        return mResponseCode;
    }

    @Override
    public final HttpResponse2.HttpBody getBody() {
        return body;
    }

    @Override
    public final HttpError getError() {
        return error;
    }

    @Override
    public final HttpHeaders getHeaders() {
        return headers;
    }

    @Override
    public final String header(String name) {
        // Returns the first matching entry only, compared with equals, so Content-Type does not
        // match content-type. A null name throws NullPointerException, and no match returns null.
        List<HttpHeaders.HttpHeader> entries = headers.entries();
        for (HttpHeaders.HttpHeader header : entries) {
            if (name.equals(header.name())) {
                return header.value();
            }
        }
        return null;
    }
}
