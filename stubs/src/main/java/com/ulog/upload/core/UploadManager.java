package com.ulog.upload.core;

import com.ulog.upload.callback.UploadCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the log upload SDK's upload manager: on a worker thread it hands every log file
 * under the log directory last written up to the given time to the file uploader, and reports
 * each step to the callback.
 */
public final class UploadManager {
    public WeakReference<UploadCallback> uploadCallbackRef;
    final String logDir;
    final FileUploader fileUploader;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public UploadManager(String logDir, FileUploader fileUploader) {
        this.logDir = logDir;
        this.fileUploader = fileUploader;
    }

    public void upload(final Date date, final Map<String, String> params) {
        upload(null, date, params);
    }

    void upload(final Date from, final Date to, final Map<String, String> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String triggerId = params != null ? params.get("w_triggerid") : null;
                UploadCallback callback = uploadCallbackRef != null ? uploadCallbackRef.get() : null;
                List<File> files = new ArrayList<>();
                collect(new File(logDir), from, to, files);
                if (files.isEmpty()) {
                    if (callback != null) {
                        callback.onFileNotFound(logDir, triggerId);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onUploadStart(logDir, triggerId);
                }
                for (File file : files) {
                    int code = fileUploader.upload(file);
                    if (callback == null) {
                        continue;
                    }
                    if (code == 200) {
                        callback.onUploadSuccess(file, file.getPath(), file.getName());
                    } else {
                        callback.onUploadFailed(file, file.getPath(), file.getName(), code);
                    }
                    callback.onUploadEnd(file.getPath(), file.getName());
                }
            }
        });
    }

    private static void collect(File dir, Date from, Date to, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, from, to, out);
            } else if (child.length() > 0
                    && (from == null || child.lastModified() >= from.getTime())
                    && (to == null || child.lastModified() <= to.getTime())) {
                out.add(child);
            }
        }
    }
}
