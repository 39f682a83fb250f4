package com.ulog.upload.callback;

import java.io.File;

/**
 * Stand-in for the log upload SDK's upload callback.
 */
public interface UploadCallback {
    void onUploadStart(String path, String triggerId);

    void onUploadSuccess(File file, String path, String logName);

    void onUploadFailed(File file, String path, String logName, int errCode);

    void onUploadEnd(String path, String logName);

    void onFileNotFound(String path, String triggerId);
}
