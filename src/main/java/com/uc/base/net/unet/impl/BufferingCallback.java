/*
 * Buffers a whole HTTP response body in memory and reports it through the request's user callback.
 * Response headers are written into context.response, onResponse is posted, then a 32 KiB direct
 * buffer is read repeatedly and each chunk is copied into a byte stream until success wraps the
 * bytes in a ResponseBody. Every user-facing call is wrapped in a GuardedTask posted through the
 * request; tasks that end the request also release the native request. Failures from reads, native
 * errors, uploads and user exceptions all pass through reportFailure, which delivers at most one
 * onError.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.ResponseBody;
import com.uc.base.net.unet.UnetLog;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

public final class BufferingCallback extends BaseRequestCallback implements GuardedTask.ErrorCallback {
    private UnetHttpRequest context;
    private ByteArrayOutputStream bodyStream;
    private WritableByteChannel bodyChannel;
    /**
     * Set on the first reportFailure call; any later failure is only logged, so callback.onError
     * runs at most once per instance.
     */
    private boolean failureReported;
    /**
     * Allocated in handleResponseStarted and reused for every readData call on this request.
     */
    private ByteBuffer readBuffer;

    public BufferingCallback(TaskExecutor executor, UnetHttpRequest unetHttpRequest) {
        super(executor);
        context = unetHttpRequest;
    }

    @Override
    public final void prepareRedirect() {
        context.fillMetricInfo();
    }

    @Override
    public final void handleRedirect(String redirectUrl, int statusCode, String[] headers, boolean wasCached, String protocol, String proxy) {
        // The response fields are filled inside the posted task, so they are written on the same
        // path that runs user callbacks.
        dispatchCallback(new GuardedTask(this) {
            @Override
            public final void runTask() {
                context.response.mRedirectUrl = redirectUrl;
                context.response.mStatusCode = statusCode;
                HeaderUtils.applyHeaders(headers, context.response);
                context.response.mProtocol = protocol;
                context.response.requestId = proxy;
                context.response.fromCache = wasCached;
                // Both branches call followRedirect and differ only in the log line, so the
                // redirect is followed whatever mFollowRedirect holds.
                if (context.config.mFollowRedirect) {
                    UnetLog.debug(
                            "new_unet",
                            "handleRedirect auto follow, no callback, redirectTo: %s, original: %s",
                            redirectUrl,
                            context.config.urlString()
                    );
                    context.followRedirect();
                } else {
                    // 用户没有主动处理重定向，默认重定向行为
                    UnetLog.debug(
                            "new_unet",
                            "handleRedirect continue, it's not auto follow but user didn't handle redirect, redirectTo: %s, original: %s",
                            redirectUrl,
                            context.config.urlString()
                    );
                    context.followRedirect();
                }
            }
        }, false);
    }

    @Override
    public final void prepareResponse() {
        context.fillMetricInfo();
    }

    @Override
    public final void handleResponseStarted(final int statusCode, final String statusLine, final String[] headers, final boolean wasCached, final String protocol, final String proxy) {
        final UnetHttpRequest request = context;
        UnetLog.debug(
                "new_unet",
                "handleResponseStarted code: %d statusText: %s wasCached: %b negotiatedProtocol: %s, proxy: %s tid: %s",
                statusCode,
                statusLine,
                wasCached,
                protocol,
                proxy,
                Thread.currentThread().getName()
        );
        // The status, headers, protocol and cache flag are set before onResponse is posted, so the
        // user callback sees a filled response.
        request.response.mStatusCode = statusCode;
        request.response.mStatusLine = statusLine;
        HeaderUtils.applyHeaders(headers, request.response);
        request.response.mProtocol = protocol;
        request.response.requestId = proxy;
        request.response.fromCache = wasCached;
        UnetLog.debug("new_unet", "Response Headers: %s", request.response.headers.toString());
        dispatchCallback(new GuardedTask(this) {
            @Override
            public final void runTask() {
                context.callback.onResponse(context.response);
            }
        }, false);
        // The stream and channel must exist before the first readData, because handleRead writes
        // into bodyChannel.
        bodyStream = new ByteArrayOutputStream();
        bodyChannel = Channels.newChannel(bodyStream);
        // 32 * 1024 = 32768 bytes per read; a direct buffer is used for the native reads.
        readBuffer = ByteBuffer.allocateDirect(32 * 1024);
        context.readData(readBuffer);
    }

    @Override
    public final void handleRead(ByteBuffer buffer, int bytesRead, int startPosition, int limit) {
        // If the buffer's position or limit no longer match what the read started with, the data
        // is rejected with error -1001 and the native request is released.
        if (buffer.position() != startPosition || buffer.limit() != limit) {
            dispatchCallback(new GuardedTask(this) {
                @Override
                public final void runTask() {
                    reportFailure(new HttpException(-1001, "ByteBuffer modified externally during read", new Throwable()));
                }
            }, true);
            return;
        }
        ((Buffer) buffer).position(startPosition + bytesRead);
        ((Buffer) buffer).flip();
        try {
            bodyChannel.write(buffer);
        } catch (final Throwable t) {
            t.printStackTrace();
            // A failed copy cancels the native request before reporting -1002, so no further reads
            // are issued.
            context.cancel();
            dispatchCallback(new GuardedTask(this) {
                @Override
                public final void runTask() {
                    reportFailure(new HttpException(-1002, "write to recv channel failed:" + t.getMessage(), new Throwable()));
                }
            }, true);
            return;
        }
        ((Buffer) buffer).clear();
        context.readData(readBuffer);
    }

    @Override
    public final void handleSucceeded(final long receivedBytes) {
        UnetLog.debug("new_unet", "handleSucceeded received: %d url: %s", receivedBytes, context.config.urlString());
        dispatchCallback(new GuardedTask(this) {
            @Override
            public final void runTask() {
                // toByteArray copies everything buffered so far; the body length is the byte count
                // actually written, not the receivedBytes argument.
                byte[] bytes = bodyStream.toByteArray();
                ResponseBody responseBody = new ResponseBody(bytes, bytes.length);
                context.response.body = responseBody;
                context.notifyListeners();
                context.callback.onComplete();
            }
        }, true);
    }

    /**
     * errorCode becomes the HttpException code; the platform code is not used in the report.
     */
    @Override
    public final void handleError(final int errorCode, final int code, final String message, final long receivedBytes) {
        UnetLog.error("new_unet", "handleError code: %d, message: %s, receivedBytes: %d url: %s", errorCode, message, receivedBytes, context.config.urlString());
        dispatchCallback(new GuardedTask(this) {
            @Override
            public final void runTask() {
                reportFailure(new HttpException(errorCode, message, new Throwable()));
            }
        }, true);
    }

    @Override
    public final void handleCancel() {
        UnetLog.debug("new_unet", "handleCancel url: %s", context.config.urlString());
        // Cancellation completes through onComplete rather than onError and does not release the
        // native request here.
        dispatchCallback(new GuardedTask(this) {
            @Override
            public final void runTask() {
                context.callback.onComplete();
            }
        }, false);
    }

    @Override
    public final void handleUploadFailure(final Throwable throwable) {
        UnetLog.error("new_unet", "upload failed: %s, detail: %s", context.config.urlString(), throwable);
        // Runs directly on the executor thread rather than through postCallback, releasing the
        // native request before reporting -1003.
        context.releaseNativeRequest(false);
        reportFailure(new HttpException(-1003, "sdk upload error: " + throwable, throwable));
    }

    /**
     * Posts the task through the request; when always is true the native request is released right
     * after posting, which is used for events that end the request.
     */
    private void dispatchCallback(GuardedTask guardedTask, boolean always) {
        context.postCallback(guardedTask);
        if (always) {
            context.releaseNativeRequest(false);
        }
    }

    /**
     * Called back by the GuardedTask instances, each of which is given this object; the failure is
     * reported as -1000 after releasing the native request.
     */
    @Override
    public final void onError2(final Throwable throwable) {
        context.releaseNativeRequest(false);
        reportFailure(new HttpException(-1000, "user throws exception in callback:" + throwable, throwable));
    }

    /**
     * Codes -1000 to -1003 mark locally detected failures; other codes come from the native error.
     * Exceptions thrown by listeners or onError are printed and swallowed.
     */
    private void reportFailure(final HttpException httpException) {
        if (!failureReported) {
            failureReported = true;
        } else {
            UnetLog.debug("new_unet", "callbackFailureWithStateCheck already called, ignore");
            return;
        }
        try {
            context.response.exception = httpException;
            context.notifyListeners();
            context.callback.onError(httpException);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }
}
