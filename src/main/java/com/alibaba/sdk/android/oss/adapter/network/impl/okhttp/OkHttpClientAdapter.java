/*
 * Runs an HttpRequest2 on OkHttp as one blocking call and wraps the result as an HttpResponse2.
 * send() builds a body from the request's bytes, file or stream, copies the URL, method and
 * headers into an OkHttp Request, and executes it. It keeps both the Call and the Response so that
 * cancel() and close() can act on them later. If an I/O error occurs, send() returns null and
 * errCode() keeps its earlier value.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl.okhttp;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.adapter.network.HttpHeaders;
import com.alibaba.sdk.android.oss.adapter.network.HttpRequest2;
import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;
import com.alibaba.sdk.android.oss.adapter.network.impl.HeadersImpl;
import com.alibaba.sdk.android.oss.adapter.network.impl.HttpResponseImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class OkHttpClientAdapter implements HttpClient {
    /**
     * Holds the last HTTP status code received, not a transport error code. It stays 0 until the
     * first response arrives.
     */
    private int mErrorCode = 0;
    private Response response;
    /**
     * Declared volatile so that cancel() running on another thread sees the call that send()
     * stored most recently.
     */
    private volatile Call mCall;
    private OkHttpClient client;
    /**
     * Both values are in milliseconds and are passed to the factory; the defaults are 15 s to
     * connect and 30 s to read.
     */
    private int connectTimeout = 15 * 1000;
    private int readTimeout = 30 * 1000;

    @Override
    public final void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public final void setReadTimeout(int readTimeout) {

        this.readTimeout = readTimeout;
    }

    @Override
    public final HttpResponse2 send(HttpRequest2 httpRequest) {

        // The client is fetched on the first send only and then reused, so later timeout changes
        // do not affect this adapter.
        if (client == null) {
            client = OkHttpClientFactory
                    .getClient(connectTimeout, readTimeout);
        }
        // Used as the body's media type when the request has no non-empty Content-Type header.
        String contentType = "application/octet-stream";


        for (HttpHeaders.HttpHeader httpHeader : httpRequest.getHeaders().entries()) {
            // TextUtils.equals matches the name exactly, so a header named content-type is not
            // used, and the first qualifying header wins.
            if (TextUtils.equals(httpHeader.name(), "Content-Type") && !TextUtils.isEmpty(httpHeader.value())) {
                contentType = httpHeader.value();
                break;
            }
        }

        RequestBody body = null;
        // The body comes from the bytes first, then the file path, then a stream with positive
        // length. With none of these the body stays null; OkHttp accepts that for GET but its
        // method() throws IllegalArgumentException for POST or PUT.
        if (httpRequest.getBytes() != null) {
            body = RequestBody.create(MediaType.parse(contentType), httpRequest.getBytes());
        } else if (httpRequest.getFilePath() != null) {
            File file = new File(httpRequest.getFilePath());
            body = RequestBody.create(MediaType.parse(contentType), file);
        } else if (httpRequest.getStream() != null && httpRequest.getStreamLength() > 0) {
            try {
                // The whole stream is read into memory. An I/O error makes this return null, and
                // the request is not sent.
                body = RequestBody.create(MediaType.parse(contentType), readBytes(httpRequest.getStream()));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        Request.Builder builder = new Request.Builder();
        Request.Builder call = builder.url(httpRequest.url())
                .method(httpRequest.method(), body);
        // Every header is copied, Content-Type included. OkHttp's addHeader keeps duplicates and
        // throws on a null name or value.
        for (HttpHeaders.HttpHeader httpHeader : httpRequest.getHeaders().entries()) {
            call.addHeader(httpHeader.name(), httpHeader.value());
        }

        Request right = call.build();
        Call newCall = client.newCall(right);
        // Stored before execute() so that a cancel() from another thread can abort the call while
        // it blocks.
        mCall = newCall;
        try {
            // Blocks until the response headers arrive. The body stays open and is read later
            // through OkHttpResponseBody, which is why the Response is kept for close().
            response = newCall.execute();
            // This is the HTTP status, for example 404. execute() does not throw on error
            // statuses, so they arrive here as normal responses.
            mErrorCode = response.code();
            return new HttpResponseImpl(mErrorCode,
                    convertHeaders(response.headers()),
                    new OkHttpResponseBody(response.body()));
        } catch (IOException e) {
            // Covers timeouts, cancellation and network errors; in each case the caller receives
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * names() gives each name once, in case-insensitive sorted order, and get() returns only the
     * last value. Two Set-Cookie lines therefore collapse to one entry.
     */
    private static HeadersImpl convertHeaders(Headers headers) {
        HeadersImpl httpHeaders = new HeadersImpl();
        if (headers != null) {
            for (String name : headers.names()) {
                httpHeaders.add(name, headers.get(name));
            }
        }

        return httpHeaders;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read() returns -1. The stream is not
     * closed here.
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;

        while ((len = inputStream.read(buffer)) != -1) {

            byteBuffer.write(buffer, 0, len);
        }
        byteBuffer.flush();

        return byteBuffer.toByteArray();
    }

    @Override
    public final void cancel() {
        // Cancels a call still in progress, if any, and closes a response already received.
        Call current = mCall;
        if (current != null) {
            current.cancel();
        }
        if (response != null) {
            response.close();
        }
    }

    @Override
    public final void close() {
        // Closes only the last response and releases its connection. The call is not cancelled,
        // and the shared client stays available for another send.
        if (response != null) {
            response.close();
        }
    }

    @Override
    public final int errCode() {
        return mErrorCode;
    }
}
