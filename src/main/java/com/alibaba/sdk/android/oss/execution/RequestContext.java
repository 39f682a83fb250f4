/*
 * Groups one OSS request with its Android context, the HttpClient that sends it, a new
 * CancelToken, and the callback config and state.
 */
package com.alibaba.sdk.android.oss.execution;

import android.content.Context;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.callback.OSSCallbackConfig;
import com.alibaba.sdk.android.oss.callback.OSSRequestCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

public final class RequestContext<Request extends OSSRequest, Result extends OSSResult> {
    Request request;
    public CancelToken canceller;
    public OSSCallbackConfig config;
    public OSSRequestCallback state;
    Context context;
    HttpClient httpClient;

    public RequestContext(HttpClient client, Request request, Context context) {
        // The constructor does not attach the client to the token, so a cancel before they are
        // linked only sets the flag.
        this.canceller = new CancelToken();
        this.httpClient = client;
        this.request = request;
        this.context = context;
    }
}
