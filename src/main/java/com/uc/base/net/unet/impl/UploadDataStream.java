/*
 * Connects a user UploadDataProvider to the native upload stream. Native readData and rewind
 * requests are posted to the TaskExecutor, where the provider is invoked. The provider answers
 * through the UploadDataSink methods. These check the expected callbackState and forward results
 * to native code through jniStream while nativeHandle is non-zero. callbackState, guarded by
 * mLock, keeps at most one provider call outstanding. Native destruction clears nativeHandle and
 * closes the provider on the executor, and it is deferred while a read is in progress.
 */
package com.uc.base.net.unet.impl;

import android.annotation.SuppressLint;

import com.alibaba.mbg.unet.internal.UploadDataSink;
import com.alibaba.mbg.unet.internal.UploadDataStreamJni;
import com.uc.base.net.unet.UnetLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class UploadDataStream implements UploadDataSink, UploadDataStreamJni.Delegate {
    private ByteBuffer buffer = null;
    /**
     * A negative value means the length is unknown and the upload is chunked. Otherwise it is the
     * exact byte count the provider must deliver.
     */
    long contentLength;
    /**
     * Records which provider call is outstanding. NOT_IN_CALLBACK means none, and a read or rewind
     * can only start from that state.
     */
    UserCallback callbackState = UserCallback.NOT_IN_CALLBACK;
    final UploadDataProvider dataSource;
    ErrorCallback errorCallback;
    private final TaskExecutor executor;
    UploadDataStreamJni jniStream;
    final Object mLock = new Object();
    /**
     * Zero means there is no native stream or it was already destroyed. Every forward to native
     * code checks this first.
     */
    long nativeHandle = 0;
    String mUrl;
    /**
     * Bytes still expected from the provider; reset to contentLength on rewind and reduced after
     * each read.
     */
    long remainingLength;
    private boolean destroyPending = false;
    private final Runnable readTask = new Runnable() {
        @Override
        public final void run() {
            synchronized (UploadDataStream.this.mLock) {
                // A destroyed stream ignores a read that was queued before destruction.
                if (UploadDataStream.this.nativeHandle == 0) {
                    return;
                }
                UploadDataStream.this.checkCallbackState(UserCallback.NOT_IN_CALLBACK);
                if (UploadDataStream.this.buffer != null) {
                    UploadDataStream.this.callbackState = UserCallback.READ;
                } else {
                    throw new IllegalStateException("Unexpected readData call. Buffer is null");
                }
            }
            try {
                UploadDataStream.this.dataSource.readData(UploadDataStream.this, UploadDataStream.this.buffer);
            } catch (Exception e) {
                UploadDataStream.this.onError(e);
            }
        }
    };

    enum UserCallback {
        READ,
        REWIND,
        GET_LENGTH,
        NOT_IN_CALLBACK
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    @Override
    public final void readData(ByteBuffer byteBuffer) {
        // The buffer is stored outside mLock and read by readTask on the executor, which refuses
        // to run if it is null.
        this.buffer = byteBuffer;
        postTask(this.readTask);
    }

    @Override
    public final void rewind() {
        postTask(new Runnable() {
            @Override
            public final void run() {
                synchronized (UploadDataStream.this.mLock) {
                    if (UploadDataStream.this.nativeHandle == 0) {
                        return;
                    }
                    UploadDataStream.this.checkCallbackState(UserCallback.NOT_IN_CALLBACK);
                    UploadDataStream.this.callbackState = UserCallback.REWIND;
                }
                try {
                    UploadDataStream.this.dataSource.rewind(UploadDataStream.this);
                } catch (Exception e) {
                    UploadDataStream.this.onError(e);
                }
            }
        });
    }

    private void checkCallbackState(UserCallback expectedState) {
        if (this.callbackState != expectedState) {
            throw new IllegalStateException("Expected " + expectedState + ", but was " + this.callbackState);
        }
    }

    public UploadDataStream(UploadDataProvider dataProvider, TaskExecutor executor) {
        this.executor = executor;
        this.dataSource = dataProvider;
        this.jniStream = new UploadDataStreamJni(this);
    }

    @Override
    public final void onUploadDataStreamDestroyed() {
        destroyStream();
    }

    /**
     * Resets the state and the buffer and runs any deferred destroy, then reports to
     * errorCallback, which must already be set. It throws if no read, rewind or length check is
     * outstanding.
     */
    void onError(Throwable throwable) {
        synchronized (this.mLock) {
            if (this.callbackState != UserCallback.NOT_IN_CALLBACK) {
                this.callbackState = UserCallback.NOT_IN_CALLBACK;
                this.buffer = null;
                finishCallback();
            } else {
                throw new IllegalStateException("There is no read or rewind or length check in progress.");
            }
        }
        this.errorCallback.onError(throwable);
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public final void onReadSucceeded(boolean lastChunk) {
        synchronized (this.mLock) {
            checkCallbackState(UserCallback.READ);
            // A last-chunk flag is allowed only when contentLength is negative. bytesRead is the
            // buffer position, so the provider must leave the position just past the data it
            // wrote. With contentLength 100, reads of 60 and then 50 leave remainingLength at 40
            // and then -10, and the second read throws, reporting 110 bytes against 100.
            if (!lastChunk || this.contentLength < 0) {
                int bytesRead = this.buffer.position();
                this.remainingLength -= (long) bytesRead;
                if (this.remainingLength >= 0 || this.contentLength < 0) {
                    this.buffer = null;
                    this.callbackState = UserCallback.NOT_IN_CALLBACK;
                    // finishCallback may carry out a deferred destroy here and clear nativeHandle.
                    // In that case native code is not told about the read.
                    finishCallback();
                    if (this.nativeHandle == 0) {
                        return;
                    }
                    this.jniStream.nativeOnReadSucceeded(this.nativeHandle, bytesRead, lastChunk);
                    return;
                }
                throw new IllegalArgumentException(String.format("Read upload data length %d exceeds expected length %d", Long.valueOf(this.contentLength - this.remainingLength), Long.valueOf(this.contentLength)));
            }
            throw new IllegalArgumentException("Non-chunked upload can't have last chunk");
        }
    }

    @Override
    public final void onReadError(Exception exception) {
        synchronized (this.mLock) {
            checkCallbackState(UserCallback.READ);
            onError(exception);
        }
    }

    @Override
    public final void onRewindSucceeded() {
        synchronized (this.mLock) {
            checkCallbackState(UserCallback.REWIND);
            this.callbackState = UserCallback.NOT_IN_CALLBACK;
            // A rewind starts the count over. No finishCallback is needed here because destruction
            // is only deferred for reads.
            this.remainingLength = this.contentLength;
            if (this.nativeHandle == 0) {
                return;
            }
            this.jniStream.nativeOnRewindSucceeded(this.nativeHandle);
        }
    }

    @Override
    public final void onRewindError(Exception exception) {
        synchronized (this.mLock) {
            checkCallbackState(UserCallback.REWIND);
            onError(exception);
        }
    }

    private void postTask(Runnable task) {
        try {
            // With no executor, the task is silently dropped. A rejection from the executor is
            // reported through errorCallback.
            if (this.executor != null) {
                this.executor.execute(task);
            }
        } catch (Throwable e) {
            UnetLog.error("new_unet", "UploadDataStream postTaskToExecutor failed.  ".concat(String.valueOf(e)));
            this.errorCallback.onError(e);
        }
    }

    private void destroyStream() {
        synchronized (this.mLock) {
            // Destruction is deferred until the running read completes.
            if (this.callbackState == UserCallback.READ) {
                this.destroyPending = true;
                return;
            }
            if (this.nativeHandle == 0) {
                return;
            }
            // Clearing the handle after nativeDestroy makes a second destroy return early, so the
            // provider is closed at most once. It also makes read or rewind tasks that are still
            // queued return without calling the provider.
            this.jniStream.nativeDestroy(this.nativeHandle);
            this.nativeHandle = 0;
        }
        postTask(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Closing runs on the executor, outside mLock.
                    UploadDataStream.this.dataSource.close();
                } catch (IOException e) {
                    UnetLog.error("new_unet", "UploadDataStream Exception thrown when closing", e);
                }
            }
        });
    }

    private void finishCallback() {
        synchronized (this.mLock) {
            // Callers reset callbackState before calling this, so reaching it with READ still set
            // is rejected.
            if (this.callbackState == UserCallback.READ) {
                throw new IllegalStateException("Method should not be called when read has not completed.");
            } else if (this.destroyPending) {
                destroyStream();
            }
        }
    }
}
