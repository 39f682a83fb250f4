package com.uc.framework.fileupdown.upload.provider;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.List;

/**
 * @Description: 上传过程
 */
public interface UploadProcessor {

    /**
     * Passed to deleteRecords. The implementations in this package mark each record Deleted,
     * delete it from the store and notify the session callback.
     */
    interface DeleteCallback {
        void execute();
    }

    void onRemove(FileUploadRecord record) throws Exception;

    void onUpdate(FileUploadRecord record);

    void onStart(FileUploadRecord record);

    void onSuccess(FileUploadRecord record);

    void onFail(FileUploadRecord record, int errCode, String errMsg);

    void onProgress(FileUploadRecord record, long currentSize, long totalSize);

    void deleteRecords(List<FileUploadRecord> records, DeleteCallback callback);
}
