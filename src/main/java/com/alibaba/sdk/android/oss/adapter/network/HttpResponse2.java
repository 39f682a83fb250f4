/*
 * The result of a sent request: its status code, its headers, a body readable as text or as a
 * stream with a length, an error record, and a lookup of one header by name.
 */
package com.alibaba.sdk.android.oss.adapter.network;

import java.io.InputStream;

public interface HttpResponse2 {

    interface HttpError {
        int errorCode();

        String getMessage();
    }

    interface HttpBody {
        String value();

        InputStream inputStream();

        long length();
    }

    int code();

    HttpHeaders getHeaders();

    HttpBody getBody();

    HttpError getError();

    String header(String name);
}
