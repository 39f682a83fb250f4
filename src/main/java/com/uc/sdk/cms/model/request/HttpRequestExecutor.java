/*
 * Runs CMS requests synchronously on the calling thread and allows only one pending request per
 * tag. execute registers the request in pendingRequests, performs an HTTP call that accepts gzip,
 * and reports one outcome through the request's callbacks. The request then calls
 * onRequestFinished or onRequestFailed, and either one removes it from the pending list.
 */
package com.uc.sdk.cms.model.request;

import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.platform.base.service.net.HttpResponseBody;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class HttpRequestExecutor implements RequestExecutor {
    /**
     * Guarded by its own monitor. Membership is decided by CmsRequest.equals, that is, by tag.
     */
    private final List<CmsRequest> pendingRequests = new ArrayList<>();

    @Override
    public final void execute(CmsRequest cmsRequest) {
        // 跳过重复请求
        synchronized (pendingRequests) {
            if (pendingRequests.contains(cmsRequest)) {
                Logger.w("submit skip, already have the same request running.");
                return;
            } else {
                pendingRequests.add(cmsRequest);
            }
        }
        HttpResponse httpResponse = null;
        // Set just before any callback runs, so the catch block can tell a failure in the HTTP
        // call from an exception thrown by a callback.
        boolean delivered = false;
        try {
            HttpResponseBody httpResponseBody;
            httpResponse = new HttpRequest.Builder().
                    url(cmsRequest.url).
                    addHeader("Accept-Encoding", "gzip").
                    requestBuilder().build().execute();
            httpResponseBody = httpResponse.responseBody();
            // A missing body is reported as -2, with the status code and the error message, or
            // "unknown" when there is no error.
            if (httpResponseBody == null) {
                String errorMsg = httpResponse.error() != null ? httpResponse.error().getMessage() : "unknown";
                delivered = true;
                cmsRequest.onError(-2, "HTTP error code:" + httpResponse.statusCode() + " msg:" + errorMsg);
                return;
            }
            String data = httpResponseBody.syncBodyStreamString();
            delivered = true;
            if (StringUtils.isNotEmpty(data)) {
                cmsRequest.onSuccess(data);
            } else {
                // An empty body is reported as error -4 rather than as success.
                cmsRequest.onError(-4,"response is empty.");
            }
        } catch (Throwable e) {
            // A callback that throws also lands here; it gets no second callback, and the pending
            // slot is freed here instead.
            Logger.w(e);
            if (delivered) {
                removePending(cmsRequest);
                return;
            }
            try {
                // Failures before delivery are reported as -1; the onRequestFailed call inside
                // onError releases the pending slot.
                cmsRequest.onError(-1, e.getMessage());
            } catch (Throwable t) {
                // If the error callback itself throws, the slot is freed here and the throwable is
                // rethrown to the caller.
                removePending(cmsRequest);
                throw t;
            }
        }
    }

    private void removePending(CmsRequest request) {
        if(request == null) {
            return;
        }
        synchronized (pendingRequests) {
            pendingRequests.remove(request);
        }
    }

    @Override
    public final void onRequestFinished(CmsRequest cmsRequest) {
        removePending(cmsRequest);
    }

    @Override
    public final void onRequestFailed(CmsRequest cmsRequest) {
        removePending(cmsRequest);
    }
}
