/*
 * Wraps an OkHttp ResponseBody so that reading its content also notifies a ProgressListener.
 * Length and media type come straight from the wrapped body. source() wraps the wrapped body's
 * source in a counting ForwardingSource, buffers it once and reuses it. Each read that changes the
 * running byte total posts an onProgress call to the main thread.
 */
package com.uc.platform.framework.glide.widget.progress;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressResponseBody extends ResponseBody {
    //ensure onprogress is called on main thread
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResponseBody delegate;
    private BufferedSource bufferedSource;
    ProgressListener listener;
    String url;

    public ProgressResponseBody(String url, ProgressListener listener, ResponseBody delegate) {
        this.url = url;
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override
    public final long contentLength() {
        return delegate.contentLength();
    }

    @Override
    @Nullable public final MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    @NotNull public final BufferedSource source() {
        // Built only on the first call; later calls return the same buffered source, so the
        // running total keeps counting across calls.
        if (bufferedSource == null) {
            final Source delegate = this.delegate.source();
            bufferedSource = Okio.buffer(new ForwardingSource(delegate) {
                // 当前读取字节数
                long totalBytesRead;
                // 上次回调Progress时的读取字节数
                long lastReportedBytes;

                @Override
                public final long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);

                    // A result of -1 marks end of stream and adds nothing; for example, reads of
                    // 8192, 4000 and then -1 give totals of 8192, 12192 and 12192.
                    totalBytesRead += bytesRead == -1L ? 0L : bytesRead;
                    if (listener != null) {
                        // Reports only when the total changed since the last report, so the
                        // end-of-stream read and zero-byte reads post nothing.
                        if (lastReportedBytes != totalBytesRead) {
                            lastReportedBytes = totalBytesRead;
                            // The listener runs later on the main thread, after read has returned,
                            // and the listener field is read at that time.
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    contentLength();
                                    listener.onProgress();
                                }
                            });
                        }
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }

    /**
     * Gets one call per posted progress event, always on the main thread.
     */
    public interface ProgressListener {
        void onProgress();
    }
}
