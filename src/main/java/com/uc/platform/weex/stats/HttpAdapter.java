/*
 * Converts a WXRequest into an OkHttp call and reports it through the Weex listener. The call
 * order is onHttpStart, then onHeadersReceived, onHttpResponseProgress and onHttpFinish on
 * success. A malformed url calls only onHttpFinish with a failure. A transport or read error calls
 * onHttpFinish with a failure response built by failure().
 */
package com.uc.platform.weex.stats;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

/**
 * Weex network adapter over OkHttp: the request's headers (paramMap), method, body and timeout;
 * the answer comes to the listener on OkHttp's thread. Without an answer (bad url, no connection)
 * the status code is "-1".
 */
public final class HttpAdapter implements IWXHttpAdapter {
    /**
     * One client shared by all requests; per-request timeouts derive from it, so they reuse its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        Request.Builder builder;
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed or non-http(s) url,
            // and the listener then finishes without onHttpStart.
            builder = new Request.Builder().url(request.url);
        } catch (RuntimeException e) {
            listener.onHttpFinish(failure("bad url: " + request.url));
            return;
        }
        if (request.paramMap != null) {
            for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                // header() replaces any earlier value with the same name, so only the last entry
                // for a duplicate name is sent.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Upper-casing lets "post" pass OkHttp's method checks as "POST", and a null method means
        // GET.
        String method = request.method == null ? "GET" : request.method.toUpperCase();
        RequestBody body = null;
        // GET and HEAD never carry a body, even if one is set. POST gets an empty body when none
        // is given, because OkHttp requires one. A method like DELETE sends a body only when one
        // is present.
        if (HttpMethod.permitsRequestBody(method) && (request.body != null || HttpMethod.requiresRequestBody(method))) {
            body = RequestBody.create(null, request.body == null ? "" : request.body);
        }
        builder.method(method, body);
        // A timeout of zero or less keeps the client's defaults. For example, 5000 sets both
        // connect and read timeouts to 5 s.
        OkHttpClient client = request.timeoutMs <= 0 ? sClient : sClient.newBuilder()
                .connectTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        listener.onHttpStart();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An exception without a message yields errorMsg "null".
                listener.onHttpFinish(failure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response answer) throws IOException {
                // Headers are reported before the body is read.
                listener.onHeadersReceived(answer.code(), answer.headers().toMultimap());
                WXResponse response = new WXResponse();
                response.statusCode = String.valueOf(answer.code());
                try {
                    response.originalData = answer.body().bytes();
                } catch (IOException e) {
                    listener.onHttpFinish(failure(String.valueOf(e.getMessage())));
                    return;
                } finally {
                    // Closing in finally releases the connection even when reading the body fails.
                    answer.close();
                }
                // A non-2xx answer is still delivered with its data. For example, a 404 sets
                // statusCode and errorCode to "404" and errorMsg to the reason phrase.
                if (!answer.isSuccessful()) {
                    response.errorCode = response.statusCode;
                    response.errorMsg = answer.message();
                }
                // Progress is reported once, with the full body length.
                listener.onHttpResponseProgress(response.originalData.length);
                listener.onHttpFinish(response);
            }
        });
    }

    private static WXResponse failure(String msg) {
        WXResponse response = new WXResponse();
        response.statusCode = "-1";
        response.errorCode = "-1";
        response.errorMsg = msg;
        return response;
    }
}
