package com.alibaba.sdk.android.oss.execution;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;

/**
 * Hold the state of HttpClient and provide an utility for cancelling
 */
public final class CancelToken {
    public volatile boolean isCancelled;
    public volatile boolean paused;
    volatile HttpClient httpClient;

    public final void cancel() {
        // The flag is set even when no client is attached, so later checks still see the
        // cancellation, and before the client is cancelled, so a send that the cancel ends
        // already sees it.
        this.isCancelled = true;
        if (this.httpClient != null) {
            this.httpClient.cancel();
        }
    }
}
