package com.uc.platform.base.service.net;

/**
 * Outcome of an HttpRequest: the status code, the body (null on a failure or an HTTP error) and
 * the error that ended the request, if any.
 */
public final class HttpResponse {
    private final int statusCode;
    private final HttpResponseBody body;
    private final Throwable error;

    HttpResponse(int statusCode, byte[] body, String contentEncoding, Throwable error) {
        this.statusCode = statusCode;
        this.body = body != null && statusCode >= 200 && statusCode < 300
                ? new HttpResponseBody(body, contentEncoding) : null;
        this.error = error;
    }

    public int statusCode() {
        return statusCode;
    }

    public HttpResponseBody responseBody() {
        return body;
    }

    public Throwable error() {
        return error;
    }
}
