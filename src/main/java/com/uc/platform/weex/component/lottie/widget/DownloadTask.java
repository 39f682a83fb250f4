/*
 * Binds a DownloadEntry to its cache file paths and to the listener that must hear of completion,
 * serving as the DownloadRunnable's callback. onStart records the start time. onComplete marks the
 * entry completed with its duration and, through notifyState with state 4, hands the listener the
 * cache folder named by the URL's hash. onError marks the entry error with duration -1 and
 * notifies no one. addListener lets later requesters of the same URL join a download that is still
 * running.
 */
package com.uc.platform.weex.component.lottie.widget;

import com.uc.util.base.encode.HashUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 下载任务
 */
public final class DownloadTask implements DownloadRunnable.DownloadCallback {
    public final DownloadEntry entry;

    public File zipFile;

    public final File tempFile;

    public final ExecutorService executor;
    public DownloadRunnable downloader;
    private DownloadManager.DownloadListener listener;

    public DownloadTask(DownloadEntry entry, ExecutorService service, DownloadManager.DownloadListener listener) {
        this.entry = entry;
        this.executor = service;
        // 填充相应的文件路径
        this.zipFile = new File(DownloadCacheDir.getInstance().cacheDir, HashUtils.getHashName(this.entry.url) + ".zip");
        // Both files share the URL-hash base name; the runnable strips -temp from tempFile's path
        // to reach zipFile's.
        this.tempFile = new File(DownloadCacheDir.getInstance().cacheDir, HashUtils.getHashName(this.entry.url) + ".zip-temp");
        this.listener = listener;
    }

    /**
     * Chains another listener onto a task that is still downloading, so that it hears the same
     * completion. Returns false once the download has ended.
     */
    public synchronized boolean addListener(final DownloadManager.DownloadListener next) {
        if (entry.status != DownloadEntry.DownloadStatus.downloading) {
            return false;
        }
        final DownloadManager.DownloadListener first = listener;
        // Each call wraps the previous listener, so listeners fire in the order they were added.
        listener = (downloadEntry, downloadedFile) -> {
            first.onDownloadComplete(downloadEntry, downloadedFile);
            next.onDownloadComplete(downloadEntry, downloadedFile);
        };
        return true;
    }

    public void notifyState(DownloadEntry downloadEntry, int state) {
        switch (state) {
            case 4:
                // Same folder that DownloadRunnable installs into, so the listener receives the
                // folder holding data.json or the unzipped files.
                File downloadedJsonDir = new File(DownloadCacheDir.getInstance().cacheDir.getAbsolutePath() + File.separator + HashUtils.getHashName(downloadEntry.url));
                if (listener != null) {
                    listener.onDownloadComplete(downloadEntry, downloadedJsonDir);
                } else {
                    new StringBuilder("DONE: ").append(downloadedJsonDir.getAbsolutePath());
                }
                break;
            // States 2 and 3 are accepted but send no notification.
            case 2:
            case 3:
            default:
                break;
        }
    }

    private long mStartTime;
    @Override
    public void onStart() {
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public synchronized void onComplete() {
        long endTime = System.currentTimeMillis();
        // The duration runs from onStart until after unpacking, because onComplete is called only
        // once unzip finishes.
        long duration = endTime - mStartTime;
        entry.status = DownloadEntry.DownloadStatus.completed;
        entry.durationMillis = duration;
        notifyState(this.entry, 4);
    }

    @Override
    public synchronized void onError(String url, String msg) {
        new StringBuilder("Download task: ").append(url).append(" failed...").append(msg);
        entry.status = DownloadEntry.DownloadStatus.error;
        entry.durationMillis = -1;
        notifyState(this.entry, 2);
    }
}
