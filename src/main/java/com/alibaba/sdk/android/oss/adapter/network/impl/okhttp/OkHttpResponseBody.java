/*
 * Adapts an OkHttp ResponseBody, which may be null, to HttpBody. A missing body gives an empty
 * string, a null stream and a length of 0.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl.okhttp;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public final class OkHttpResponseBody implements HttpResponse2.HttpBody {
    private ResponseBody body;

    OkHttpResponseBody(@Nullable ResponseBody body) {
        this.body = body;
    }


    @Override
    public final InputStream inputStream() {
        if (body == null) return null;
        return body.byteStream();
    }

    @Override
    public final String value() {
        try {
            if (body == null) return "";
            // OkHttp's string() reads the whole body and closes it, so value() works only once and
            // cannot be combined with inputStream(). A read failure also yields an empty string.
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public final long length() {
        if (body == null) return 0;
        // OkHttp returns -1 here when the server sent no length, for example with a chunked
        // response.
        return body.contentLength();
    }
}
