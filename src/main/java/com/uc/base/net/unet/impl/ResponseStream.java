package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The body of a synchronous response: each read that finds the buffer empty asks the request for
 * the next chunk and blocks until SyncRequestCallback hands it over (onDataReceived), the body ends
 * (-1) or the request fails (an IOException whose cause is the HttpException).
 */
final class ResponseStream extends InputStream {
    private final UnetHttpRequest request;
    private final ByteBuffer buffer = ByteBuffer.allocateDirect(32 * 1024);
    private final Semaphore received = new Semaphore(0);
    private volatile HttpException failure;
    volatile boolean finished;
    private boolean closed;

    ResponseStream(UnetHttpRequest request) {
        this.request = request;
        ((Buffer) buffer).limit(0);
    }

    /**
     * n bytes now lie flipped in the buffer; -1 is the end of the body.
     */
    final void onDataReceived(int n) {
        if (n < 0) {
            ((Buffer) buffer).limit(0);
            finished = true;
            ((SyncRequestCallback) request.callback2).cancelTimeout();
        }
        received.release();
    }

    final void fail(HttpException exception) {
        failure = exception;
        ((Buffer) buffer).limit(0);
        received.release();
    }

    @Override
    public final int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!buffer.hasRemaining() && !pull()) {
            return -1;
        }
        int n = Math.min(len, buffer.remaining());
        buffer.get(b, off, n);
        return n;
    }

    /**
     * Waits for the next chunk; false at the end of the body.
     */
    private boolean pull() throws IOException {
        while (true) {
            checkFailure();
            if (finished || closed) {
                return false;
            }
            ((Buffer) buffer).clear();
            request.readData(buffer);
            try {
                // A request released without a callback (the unread-body timeout) sends nothing more.
                while (!received.tryAcquire(1, TimeUnit.SECONDS)) {
                    if (request.requestJni == null) {
                        fail(request.response.exception != HttpException.OK ? request.response.exception
                                : HttpException.newAbortError("request released", null));
                    }
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException("body read interrupted");
            }
            checkFailure();
            if (buffer.hasRemaining()) {
                return true;
            }
        }
    }

    private void checkFailure() throws IOException {
        HttpException exception = failure;
        if (exception != null) {
            throw new IOException(exception.getMessage(), exception);
        }
    }

    @Override
    public final void close() {
        closed = true;
        request.releaseNativeRequest(false);
        ((SyncRequestCallback) request.callback2).cancelTimeout();
    }
}
