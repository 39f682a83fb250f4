/*
 * Runs ServerRequest objects off the calling thread: execute calls onBeforeRequest at once, then
 * submits a task that builds the body, posts it with 10-second connect and read timeouts, checks
 * the status and parses the reply. Each path through the task that returns normally ends in one
 * deliver call, which passes the result and code to the request through ThreadManager.post(2, ...)
 * instead of calling deliverResult directly.
 */
package com.uc.channelsdk.base.request;

import com.uc.channelsdk.base.http.HttpClient;
import com.uc.channelsdk.base.http.HttpRequest;
import com.uc.channelsdk.base.http.HttpResponse;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    private ExecutorService mExecutorService;

    /**
     * 0 selects a cached pool that adds threads as tasks arrive; 1 selects a single thread that
     * runs requests one at a time in submission order.
     */
    public TaskExecutor(int type) {
        if (type == 0) {
            mExecutorService = Executors.newCachedThreadPool();
        } else if (type == 1) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
    }

    public final void execute(final ServerRequest request) {
        // A null request is dropped with no callback.
        if (request == null) {
            return;
        }
        request.onBeforeRequest();
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                Logger.d("ChannelSDK", "server request url " + request.getRequestUrl());
                String requestBody = request.getRequestBody();
                // An empty body is reported as code 3 with no network call made.
                if (StringUtils.isEmpty(requestBody)) {
                    deliver(request, null, 3);
                    Logger.e("ChannelSDK", "server request json string is empty");
                    return;
                }

                Logger.d("ChannelSDK", "server request body \n" + requestBody);

                HttpRequest httpRequest = new HttpRequest(request.getRequestUrl(), 1);
                httpRequest.postBody = requestBody;
                httpRequest.connectTimeout = 10 * 1000;
                httpRequest.readTimeout = 10 * 1000;
                // The request's maxRetries, 1 unless a subclass changes it, becomes the retry
                // count.
                httpRequest.retryCount = request.maxRetries;

                HttpResponse httpResponse = HttpClient.execute(httpRequest);
                if (httpResponse == null) {
                    deliver(request, null, 1);
                    return;
                }

                // A non-200 status such as 404 is delivered as the code itself, which stays apart
                // from the codes 0 to 3 because no HTTP status uses those.
                if (httpResponse.mStatusCode != 200) {
                    Logger.e("ChannelSDK", "http request error : NET_WORK_ERROR ");
                    deliver(request, null, httpResponse.mStatusCode);
                    return;
                }

                String responseBody = httpResponse.body;
                Logger.d("ChannelSDK", "server response content \n" + responseBody);
                // A null parse result is reported as code 2; any other result goes out with code
                // 0.
                Object result = request.parseResponse(responseBody);
                if (result == null) {
                    Logger.e("ChannelSDK", "http request error : PARSE_ERROR ");
                    deliver(request, null, 2);
                } else {
                    Logger.d("ChannelSDK", "parse response data success");
                    deliver(request, result, 0);
                }
            }
        });
    }

    final void deliver(final ServerRequest request, final Object result, final int errorCode) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                request.deliverResult(result, errorCode);
            }
        });
    }
}
