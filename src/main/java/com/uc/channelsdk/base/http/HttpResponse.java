/*
 * Holds a finished request's tag, its status code, and its text body, which stays null when
 * nothing was read.
 */
package com.uc.channelsdk.base.http;

public final class HttpResponse {

    private String mTag;
    public int mStatusCode;
    public String body;

    public HttpResponse(String tag, int statusCode) {
        this.mTag = tag;
        this.mStatusCode = statusCode;
    }

}
