/*
 * Adapts native request callbacks and upload-stream errors onto a TaskExecutor, so subclasses
 * handle each event on the executor instead of the calling thread. Each callback logs the event,
 * runs a prepare hook first for redirects and responses, then posts a Runnable that calls the
 * matching abstract handle method. Read completions do not create a task per call: they reuse one
 * ReadTask, whose fields hold the latest read until the next onReadCompleted overwrites them.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.RequestJni;
import com.uc.base.net.unet.UnetLog;

import java.nio.ByteBuffer;

public abstract class BaseRequestCallback implements RequestJni.Callback, UploadDataStream.ErrorCallback {
    protected TaskExecutor executor;
    /**
     * Single task reused for every read completion; its fields are reassigned before each execute
     * call.
     */
    private ReadTask readTask = new ReadTask();

    public BaseRequestCallback(TaskExecutor executor) {
        this.executor = executor;
    }

    public abstract void handleSucceeded(long receivedBytes);

    public abstract void handleResponseStarted(int statusCode, String statusText, String[] headers, boolean wasCached, String negotiatedProtocol, String proxyServer);

    public abstract void handleRedirect(String redirectUrl, int statusCode, String[] headers, boolean wasCached, String negotiatedProtocol, String proxyServer);

    public abstract void handleError(int errorCode, int platformErrorCode, String errorMessage, long receivedBytes);

    public abstract void handleRead(ByteBuffer buffer, int bytesRead, int startPosition, int limit);

    public abstract void handleUploadFailure(Throwable cause);

    public abstract void prepareRedirect();

    public abstract void prepareResponse();

    public abstract void handleCancel();

    /**
     * Logs under the "new_unet" tag with the current thread name, which shows whether an event
     * arrived on the callback thread or the executor.
     */
    private static void logEvent(String eventName) {
        UnetLog.debug("new_unet", "%s, tid: %s.", eventName, Thread.currentThread().getName());
    }

    @Override
    public final void onError(final Throwable cause) {
        logEvent("onCanceled");
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleUploadFailure(cause);
            }
        });
    }

    @Override
    public void onRedirectReceived(final String redirectUrl, final int statusCode, final String[] headers, final boolean wasCached, final String negotiatedProtocol, final String proxyServer) {
        logEvent("onRedirect");
        // Runs synchronously on the callback thread, so its work is done before handleRedirect is
        // even queued.
        prepareRedirect();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleRedirect(redirectUrl, statusCode, headers, wasCached, negotiatedProtocol, proxyServer);
            }
        });
    }

    @Override
    public void onResponseStarted(final int statusCode, final String statusText, final String[] headers, final boolean wasCached, final String negotiatedProtocol, final String proxyServer) {
        logEvent("onRespStart");
        // Same ordering as redirects: prepareResponse finishes before handleResponseStarted is
        // queued on the executor.
        prepareResponse();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleResponseStarted(statusCode, statusText, headers, wasCached, negotiatedProtocol, proxyServer);
            }
        });
    }

    @Override
    public void onReadCompleted(ByteBuffer byteBuffer, int bytesRead, int startPosition, int limit, long receivedBytes) {
        // The read's values are copied into the shared task rather than captured in a new
        // Runnable; receivedBytes is stored but handleRead does not take it.
        readTask.buffer = byteBuffer;
        readTask.bytesRead = bytesRead;
        readTask.startPosition = startPosition;
        readTask.limit = limit;
        readTask.receivedBytes = receivedBytes;
        executor.execute(readTask);
    }

    @Override
    public void onSucceeded(final long receivedBytes) {
        logEvent("onSuccessed");
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleSucceeded(receivedBytes);
            }
        });
    }

    @Override
    public void onError(final int errorCode, final int platformErrorCode, final String errorMessage, final long receivedBytes) {
        logEvent("onError");
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleError(errorCode, platformErrorCode, errorMessage, receivedBytes);
            }
        });
    }

    @Override
    public void onCanceled() {
        logEvent("onCanceled");
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleCancel();
            }
        });
    }

    /**
     * Runnable holding the arguments of the most recent read; it is an inner class so run can call
     * the outer handleRead.
     */
    final class ReadTask implements Runnable {
        public ByteBuffer buffer;
        int bytesRead;
        int startPosition;
        int limit;
        long receivedBytes;

        private ReadTask() {
        }

        @Override
        public final void run() {
            handleRead(buffer, bytesRead, startPosition, limit);
        }
    }
}
