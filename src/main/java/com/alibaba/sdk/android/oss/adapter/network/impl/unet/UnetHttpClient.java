/*
 * Adapts the SDK's HttpClient interface to the unet synchronous HTTP stack. send turns an SDK
 * request into a unet request builder with the timeouts, one body source and the headers, runs it
 * synchronously, and wraps the status, headers, body and error in an HttpResponseImpl. The call
 * and response from the latest send stay in fields so cancel or close can abort or release them,
 * and errCode reports that send's status.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl.unet;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.adapter.network.HttpHeaders;
import com.alibaba.sdk.android.oss.adapter.network.impl.HeadersImpl;
import com.alibaba.sdk.android.oss.adapter.network.impl.HttpResponseImpl;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpRequest2;
import com.uc.base.net.unet.HttpResponse2;
import com.uc.base.net.unet.RequestConfig;
import com.uc.base.net.unet.HeaderList;
import com.uc.platform.base.log.PlatformLog;

import java.io.FileInputStream;

public final class UnetHttpClient implements HttpClient {

    /**
     * createRequestBuilder copies these defaults into each request, so a setter only affects sends
     * started after it.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 30000;
    /**
     * Overwritten by each send, so cancel and close act only on the most recent request.
     */
    private HttpRequest2 call;
    private HttpResponse2 response;
    private int mErrorCode = 0;

    @Override
    public final void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public final void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public final com.alibaba.sdk.android.oss.adapter.network.HttpResponse2 send(com.alibaba.sdk.android.oss.adapter.network.HttpRequest2 request) {
        try {
            HttpRequest2.RequestBuilder requestBuilder = createRequestBuilder(request);
            PlatformLog.i("UnetHttpClient", "send request: url=%s, method=%s, heads=%s",
                    getUrl(requestBuilder), requestBuilder.method, requestBuilder.headers.toString());
            call = requestBuilder.createRequest();
            response = call.executeSync();
            // Holds the response status code, which errCode returns until the next send replaces
            // it.
            mErrorCode = response.mStatusCode;
            final HttpException exception = response.exception;
            return new HttpResponseImpl(mErrorCode, convertHeaders(response.headers),
                    new UnetResponseBody(response.body), new com.alibaba.sdk.android.oss.adapter.network.HttpResponse2.HttpError() {
                @Override
                public int errorCode() {
                    return exception.errorCode();
                }

                @Override
                public String getMessage() {
                    return exception.getMessage();
                }
            });
        } catch (Exception e) {
            // Any failure while building or executing, including the IllegalStateException for an
            // unopenable upload file, becomes a null return, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

    private static String getUrl(HttpRequest2.RequestBuilder builder) {
        // Used only for the log line; it gives an empty string when no URL is set.
        return builder.url != null ? builder.url.toString() : "";
    }

    @NonNull
    private static HeadersImpl convertHeaders(@NonNull HeaderList allHeaderFieldsStringValue) {
        HeadersImpl headers = new HeadersImpl();
        for (HttpHeader header : allHeaderFieldsStringValue.mHeaders) {
            headers.add(header.name, header.value);
        }
        return headers;
    }

    @NonNull
    private HttpRequest2.RequestBuilder createRequestBuilder(com.alibaba.sdk.android.oss.adapter.network.HttpRequest2 request) {
        HttpRequest2.RequestBuilder requestBuilder = new HttpRequest2.RequestBuilder();
        RequestConfig.RequestConfigBuilder options = requestBuilder.setUrl(request.url())
                .setMethod(request.method());
        // setUrl and setMethod return the config builder, so the timeouts are written into that
        // request's options.
        options.connectTimeout = connectTimeout;
        options.readTimeout = readTimeout;
        // Only one body source is used, checked in order: bytes, then file path, then stream. A
        // stream whose length is zero or less is not uploaded at all.
        if (request.getBytes() != null) {
            requestBuilder.body = request.getBytes();
        } else if (request.getFilePath() != null) {
            try {
                requestBuilder.setUpload(new FileInputStream(request.getFilePath()), (long) -1);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        } else if (request.getStream() != null && request.getStreamLength() > 0) {
            requestBuilder.setUpload(request.getStream(), request.getStreamLength());
        }
        for (HttpHeaders.HttpHeader header : request.getHeaders().entries()) {
            requestBuilder.addHeader(header.name(), header.value());
        }
        return requestBuilder;
    }

    @Override
    public final void cancel() {
        close();
    }

    @Override
    public final void close() {
        // Both checks allow cancel or close before any send. The call is cancelled before the
        // response is released.
        if (call != null) {
            call.cancel();
        }
        if (response != null) {
            response.close();
        }
    }

    @Override
    public final int errCode() {
        return mErrorCode;
    }
}
