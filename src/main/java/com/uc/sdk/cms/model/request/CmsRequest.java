/*
 * Holds one outgoing request: its URL, the executor that runs it and the callbacks to notify. Its
 * identity is the tag alone, which the executor uses to detect duplicates.
 */
package com.uc.sdk.cms.model.request;

import java.util.ArrayList;
import java.util.List;

public final class CmsRequest {

    String url;

    RequestExecutor executor;

    private Object mTag;

    List<ResponseCallback> callbacks = new ArrayList<>();

    CmsRequest(String url, RequestExecutor executor, Object tag) {
        this.url = url;
        this.executor = executor;
        this.mTag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof CmsRequest)) {
            return false;
        }

        CmsRequest req = (CmsRequest) obj;
        // A request with a null tag equals only itself, so untagged requests are never treated as
        // duplicates.
        return mTag != null && req.mTag != null && mTag.equals(req.mTag);
    }

    @Override
    public final int hashCode() {
        return mTag != null ? mTag.hashCode() : 0;
    }


    final void onSuccess(String data) {
        for(ResponseCallback callback : callbacks) {
            callback.onSuccess(data);
        }
        // Runs only after every callback returns. If a callback throws, the executor is not
        // notified here, and the executor's own catch frees the pending slot instead.
        executor.onRequestFinished(this);
    }

    final void onError(int errCode, String errMsg) {
        for(ResponseCallback callback : callbacks) {
            callback.onError(errCode, errMsg);
        }
        executor.onRequestFailed(this);
    }
}
