package com.ulog.upload;

import android.content.Context;

import com.ulog.upload.core.FileUploader;
import com.ulog.upload.core.UploadManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the log upload SDK's entry point: holds the upload manager over the log directory
 * (the identity parameters are only taken; the uploader given carries its own).
 */
public final class ULogUpload {
    private static volatile ULogUpload sInstance;

    public final Context context;
    public final UploadManager uploadManager;

    public ULogUpload(Context context, Object ulogSetup, String projectName, String logDir, String appVersion,
                      String appId, String appSecret, String buildSeq, String utdId, Map<String, String> extraInfo,
                      Object uploadOptions, FileUploader fileUploader) {
        this.context = context;
        this.uploadManager = new UploadManager(logDir, fileUploader);
    }

    /** A required parameter must be given (it may be empty). */
    public static void checkParam(String name, String value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " should not be null");
        }
    }

    public static void init(ULogUpload upload) {
        sInstance = upload;
    }

    public static ULogUpload getInstance() {
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static final class Builder {
        public final Context context;
        public String projectName;
        public String appVersion;
        public String appSubVersion;
        public String buildSeq;
        public String utdId;
        public String appId;
        public String appSecret;
        public String serverUrl;
        public FileUploader fileUploader;
        /** the log SDK's setup (its type lives in the app) */
        public Object ulogSetup;
        public Object uploadOptions;
        public final Map<String, String> extraInfo = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }
    }
}
