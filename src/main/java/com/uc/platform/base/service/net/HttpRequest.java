/*
 * Builder collects the URL and headers, build() copies them into a fixed request, and execute()
 * sends it on the calling thread through one shared OkHttp client, reading the whole body into
 * memory before it returns.
 */
package com.uc.platform.base.service.net;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A synchronous GET over OkHttp; errors end in the response's error() rather than being thrown.
 */
public final class HttpRequest {
    /**
     * Shared by every request, so they reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> headers;

    HttpRequest(Builder builder) {
        this.url = builder.url;
        // Copied, so later changes to the builder do not alter a request that is already built.
        this.headers = new LinkedHashMap<>(builder.headers);
    }

    public HttpResponse execute() {
        try {
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            // This blocks until the response arrives, so it must not run on the Android main
            // thread.
            Response response = CLIENT.newCall(request.build()).execute();
            try {
                // The body is read in full before closing; the finally releases the connection
                // even if reading throws.
                byte[] body = response.body() != null ? response.body().bytes() : null;
                return new HttpResponse(response.code(), body, response.header("Content-Encoding"), null);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Any failure, a null or malformed URL included, gives status -1 with the exception
            // kept.
            return new HttpResponse(-1, null, null, e);
        }
    }

    public static final class Builder {
        String url;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A repeated name replaces the earlier value, so each header name is sent once.
            headers.put(name, value);
            return this;
        }

        public Builder requestBuilder() {
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
