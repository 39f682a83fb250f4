/*
 * Downloads one URL into dir/fileName on the Downloader pool. download() may reuse a matching
 * existing file, learns the size by a HEAD request when it is unknown, and preallocates a .tmp
 * file. It then fetches the data with one request or with threadCount Range requests, each written
 * at its own offset, and finally renames the temp file over the target. Parts share the downloaded
 * counter, the failed flag and downloadState, so progress is summed across threads and one failing
 * part stops the others. Outcomes go through Callback, and errorCode and errorMessage are set
 * before onDownloadTaskFailed.
 */
package com.uc.browser.download.downloader.impl;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.Downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 多线程分段下载：文件按线程数分成几段，各段用 HTTP Range 请求并行写入临时文件，
 * 全部完成后改名为目标文件。网络异常时每段最多重试 MAX_RETRY 次，从已写到的位置续传。
 */
public final class DownloadTask {
    /**
     * Error code for any failure that is not an HTTP status. HTTP failures store the status itself
     * in errorCode.
     */
    public static final int ERROR_NETWORK = -1;
    /**
     * Number of retries after an I/O error, so each range gets at most three attempts.
     */
    private static final int MAX_RETRY = 2;
    /**
     * Minimum gap in milliseconds between throttled onDownloadTaskSpeedChanged calls.
     */
    private static final long PROGRESS_INTERVAL = 500;

    public interface Callback {
        void onDownloadTaskSuccess();

        void onDownloadTaskFailed(DownloadTask task);

        void onDownloadTaskSpeedChanged(DownloadTask task);

        void onDownloadTaskStarted(DownloadTask task);

        void onDownloadTaskRetry(DownloadTask task, int retryCount);

        void onDownloadTaskRemoved(DownloadTask task);

        void onDownloadTaskPaused(DownloadTask task);

        void onDownloadTaskResumed(DownloadTask task);

        void onTaskInfoCreated(CreateTaskInfo createTaskInfo);
    }

    /**
     * Progress readable from other threads. mContentLength is -1 when the size is unknown, and
     * currentSize is the total number of bytes written by all parts.
     */
    public static final class DownloadState {
        public volatile long mContentLength;
        public volatile long currentSize;
    }

    /**
     * Marks a bad HTTP status, so downloadRange rethrows it without retrying and download()
     * reports the status as errorCode.
     */
    private static final class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code) {
            super("http status " + code);
            this.code = code;
        }
    }

    private final CreateTaskInfo taskInfo;
    private final Callback callback;
    private int threadCount = 1;
    /**
     * Bytes written by all parts together. It is atomic because parts add to it concurrently.
     */
    private final AtomicLong downloaded = new AtomicLong();
    /**
     * Set when any part or the whole task fails. Read loops and retries check it, so sibling parts
     * stop after their current buffer.
     */
    private volatile boolean failed;
    /**
     * Guarded by this. Holds the time of the last speed callback.
     */
    private long lastProgressTime;

    public final DownloadState downloadState = new DownloadState();
    public int errorCode;
    public String errorMessage;

    /**
     * Reports the info to onTaskInfoCreated right away, on the caller's thread.
     */
    public DownloadTask(CreateTaskInfo info, Callback callback) {
        this.taskInfo = info;
        this.callback = callback;
        callback.onTaskInfoCreated(info);
    }

    /**
     * Values below 1 become 1, which selects the single-request path.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
    }

    /**
     * Returns at once; the download runs on the Downloader pool, so Downloader.init must have run
     * first.
     */
    public void start() {
        Downloader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        callback.onDownloadTaskStarted(this);
        File file = new File(taskInfo.dir, taskInfo.fileName);
        long length = taskInfo.fileSize;
        // Reuse needs a known positive size. A missing file has length 0, so it never matches.
        if (taskInfo.existFileOperation == CreateTaskInfo.ExistFileOperation.REUSE
                && length > 0 && file.length() == length) {
            downloadState.mContentLength = length;
            downloadState.currentSize = length;
            callback.onDownloadTaskSuccess();
            return;
        }

        // Data goes to a separate .tmp file, so the target name only appears once every byte has
        // been written.
        File tmp = new File(taskInfo.dir, taskInfo.fileName + ".tmp");
        try {
            // The result of mkdirs is not checked. A missing directory shows up as an IOException
            // when the temp file is opened.
            new File(taskInfo.dir).mkdirs();
            if (length <= 0) {
                // fetchContentLength returns -1 when the HEAD response has no Content-Length.
                length = fetchContentLength();
            }
            downloadState.mContentLength = length;
            try (RandomAccessFile raf = new RandomAccessFile(tmp, "rw")) {
                // Preallocates the file so parts can seek to their offsets. An unknown size gives
                // length 0, and the file grows as data is written.
                raf.setLength(Math.max(length, 0));
            }

            // With an unknown size, length - 1 is below 0, which makes downloadRange read to the
            // end without a Range header.
            if (length <= 0 || threadCount == 1) {
                downloadRange(tmp, 0, length - 1);
            } else {
                // Ceiling division. For example, length 10 with 3 threads gives partSize 4 and
                // parts [0,3], [4,7], [8,9]. Length 5 with 4 threads gives partSize 2 and only
                // three parts.
                long partSize = (length + threadCount - 1) / threadCount;
                List<Future<?>> parts = new ArrayList<>();
                for (long start = 0; start < length; start += partSize) {
                    final long from = start;
                    final long to = Math.min(start + partSize, length) - 1;
                    parts.add(Downloader.getExecutor().submit(() -> {
                        try {
                            downloadRange(tmp, from, to);
                        } catch (IOException e) {
                            // The flag is set inside the part itself, so siblings stop before the
                            // coordinator reaches this future.
                            failed = true;
                            throw e;
                        }
                        return null;
                    }));
                }
                // Waits for parts in submission order. The first failed part reached is rethrown
                // as its own IOException, so an HTTP status keeps its code.
                for (Future<?> part : parts) {
                    try {
                        part.get();
                    } catch (java.util.concurrent.ExecutionException e) {
                        throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
                    }
                }
            }

            // Parsed as (file exists and delete fails) or rename fails. A failed delete skips the
            // rename.
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("rename to " + file + " fail");
            }
            // A final speed callback, so listeners see the full size even when the throttle
            // dropped the last update.
            callback.onDownloadTaskSpeedChanged(this);
            callback.onDownloadTaskSuccess();
        } catch (Exception e) {
            failed = true;
            errorCode = e instanceof HttpStatusException ? ((HttpStatusException) e).code : ERROR_NETWORK;
            errorMessage = e.getMessage();
            callback.onDownloadTaskFailed(this);
        }
    }

    private long fetchContentLength() throws IOException {
        // A HEAD request. A status outside 2xx becomes HttpStatusException and aborts the task.
        Request request = new Request.Builder().url(taskInfo.url).head().build();
        try (Response response = Downloader.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            String value = response.header("Content-Length");
            // A malformed header makes parseLong throw, which download() reports as ERROR_NETWORK.
            return value != null ? Long.parseLong(value) : -1;
        }
    }

    /** 下载 [from, to] 一段，to 小于 0 时下载到文件结束 */
    private void downloadRange(File tmp, long from, long to) throws IOException {
        // pos advances with every write, so a retry asks only for the bytes that are still
        // missing.
        long pos = from;
        for (int retry = 0; ; retry++) {
            Request.Builder builder = new Request.Builder().url(taskInfo.url);
            // Sized files get a bounded range. For an unknown size the first attempt sends no
            // Range header, and retries ask for bytes=pos- onward.
            if (to >= 0) {
                builder.header("Range", "bytes=" + pos + "-" + to);
            } else if (pos > 0) {
                builder.header("Range", "bytes=" + pos + "-");
            }
            try (Response response = Downloader.getHttpClient().newCall(builder.build()).execute()) {
                // A plain 200 is accepted only when this request covers the whole file from byte
                // 0. For length 100, the single-request path sends bytes=0-99 and accepts 200. A
                // part or retry starting at 50 must get 206.
                boolean whole = pos == 0 && (to < 0 || to == downloadState.mContentLength - 1);
                if (response.code() != 206 && !(whole && response.code() == 200)) {
                    throw new HttpStatusException(response.code());
                }
                try (RandomAccessFile raf = new RandomAccessFile(tmp, "rw");
                     InputStream in = response.body().byteStream()) {
                    // Each part opens its own RandomAccessFile and seeks to pos, so parts write
                    // disjoint regions of the shared temp file.
                    raf.seek(pos);
                    byte[] buf = new byte[8 * 1024];
                    int n;
                    // Stops early without an error once another part has failed. That part's
                    // exception decides the task's result.
                    while (!failed && (n = in.read(buf)) != -1) {
                        raf.write(buf, 0, n);
                        pos += n;
                        onProgress(n);
                    }
                }
                // Reached at the end of the stream, or after stopping because failed was set.
                return;
            } catch (HttpStatusException e) {
                throw e;
            } catch (IOException e) {
                // No retry once the task has failed, or after MAX_RETRY retries.
                if (failed || retry >= MAX_RETRY) {
                    throw e;
                }
                // retry + 1 is the number of the retry about to start, counting from 1.
                callback.onDownloadTaskRetry(this, retry + 1);
            }
        }
    }

    private void onProgress(int bytes) {
        // currentSize is updated on every buffer; only the callback is throttled.
        downloadState.currentSize = downloaded.addAndGet(bytes);
        long now = System.currentTimeMillis();
        // The check and the update of lastProgressTime are atomic across parts, while the callback
        // itself runs outside the lock.
        synchronized (this) {
            if (now - lastProgressTime < PROGRESS_INTERVAL) {
                return;
            }
            lastProgressTime = now;
        }
        callback.onDownloadTaskSpeedChanged(this);
    }
}
