package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.execution.CancelToken;

/**
 * Stand-in for the OSS SDK's multipart upload request, for an upload id the app server has already
 * started: the file is put in parts of {@code partSize} bytes and completed, with the callback
 * setting if one is given. The hooks let the caller prepare the request on the task's thread, follow
 * the parts and learn of a cancel.
 */
public class MultipartUploadRequest extends OSSRequest {
    public String bucketName;
    public String objectKey;
    public String uploadId;
    public String uploadFilePath;
    public long partSize;
    /** JSON of the upload callback, sent as x-oss-callback on completion; null for none. */
    public String callbackParam;
    /** The running task's cancel state, set when the task starts. */
    public volatile CancelToken canceller;

    /** Runs first on the task's thread; false means there is nothing left to upload. */
    public boolean prepare() throws Exception {
        return true;
    }

    public void onProgress(long uploadedSize, long totalSize) {
    }

    /** The task stopped on cancel() (aborted false) or abort() (aborted true). */
    public void onCanceled(boolean aborted) {
    }

    public boolean isCancelled() {
        CancelToken token = canceller;
        return token != null && token.isCancelled;
    }
}
