package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.execution.CancelToken;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.util.concurrent.Future;

/**
 * Stand-in for the OSS SDK's async task (shrunk names as called): {@code cancel()} pauses the
 * upload, {@code abort()} stops it and aborts it on the server, {@code iw()} waits until the task
 * and its callback are done.
 */
public class f<T extends OSSResult> {
    private final Future<T> future;
    private final CancelToken canceller;

    public f(Future<T> future, CancelToken canceller) {
        this.future = future;
        this.canceller = canceller;
    }

    public void cancel() {
        canceller.paused = true;
        canceller.cancel();
    }

    public void abort() {
        canceller.cancel();
    }

    public void iw() {
        try {
            future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
