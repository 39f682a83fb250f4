package com.uc.framework.fileupdown.upload.provider;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.List;

/**
 * @Description: 上传过程
 */
public interface UploadProcessor {

    /**
     * Passed to onAbort. The implementations in this package mark each record Deleted,
     * delete it from the store and notify the session callback.
     */
    interface DeleteCallback {
        void execute();
    }

    void onCancel(FileUploadRecord record);

    void onStateUpdate(FileUploadRecord record);

    void onComplete(FileUploadRecord record);

    void onSuccess(FileUploadRecord record) throws Exception;

    void onFailure(FileUploadRecord record, int errCode, String errMsg);

    void onProgress(FileUploadRecord record, long currentSize, long totalSize);

    void onAbort(List<FileUploadRecord> records, DeleteCallback callback);
}
