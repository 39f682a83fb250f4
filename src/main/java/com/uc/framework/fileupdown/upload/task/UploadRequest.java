/*
 * Runs one FileUploadRecord through an OSS multipart upload. prepare lets the optional Initializer
 * fill in the record and returns false once the record is Uploaded. Otherwise it copies the
 * endpoint, bucket, key, upload id, path, part size and callback from the record onto the request.
 * Progress and cancel events then write back to that same record and the RecordManager, and reach
 * the processor and session callbacks.
 */
package com.uc.framework.fileupdown.upload.task;

import android.os.RemoteException;

import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.uc.framework.fileupdown.UploadCallback;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.framework.fileupdown.upload.provider.Initializer;
import com.uc.framework.fileupdown.upload.provider.UploadProcessor;
import com.uc.framework.fileupdown.upload.session.CallbackHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一条记录的上传请求，在 OSS 任务线程上运行：先由 Initializer 准备（大小、摘要、向服务端申请上传），
 * 再按记录里的分片参数上传；进度、暂停和丢弃都记回记录并通知会话回调。
 */
public final class UploadRequest extends MultipartUploadRequest implements UploadCallback {

    public final RecordManager recordStore;
    public final FileUploadRecord record;
    public final UploadProcessor processor;
    public final CallbackHelper callbackHelper;
    private final Initializer initializer;
    /**
     * Set once the task has stopped on a pause or an abort; the failure callback then leaves the
     * record as the cancel left it.
     */
    public volatile boolean cancelled = false;

    public UploadRequest(RecordManager recordStore, FileUploadRecord record, Initializer initializer,
            UploadProcessor processor, CallbackHelper callbackHelper) {
        this.recordStore = recordStore;
        this.record = record;
        this.initializer = initializer;
        this.processor = processor;
        this.callbackHelper = callbackHelper;
        this.MD = record;
    }

    @Override
    public boolean prepare() throws Exception {
        // The record is saved only when initialize returns true. With no Initializer nothing is
        // saved here.
        if (initializer != null && initializer.initialize(record, this)) {
            recordStore.saveRecord(record);
        }
        // 秒传：服务端已有该文件，不再上传
        if (record.getState() == FileUploadRecord.State.Uploaded) {
            return false;
        }
        // A malformed endpoint makes the URI constructor throw URISyntaxException out of prepare,
        // before bucket, key or upload id are set.
        LP = new URI(record.getEndpoint());
        bucketName = record.getBucketName();
        objectKey = record.getObjectKey();
        uploadId = record.getUploadId();
        uploadFilePath = record.getFilePath();
        partSize = record.getPartSize();
        JSONObject callback = record.getCallback();
        callbackParam = callback != null ? callback.toString() : null;
        if (callbackHelper.isEnabled()) {
            callbackHelper.callback.notifyStart(record);
        }
        return true;
    }

    @Override
    public void onProgress(long uploadedSize, long totalSize) {
        // The record is updated before the processor and listener run, so both read the new size.
        // For example, uploadedSize 3145728 of totalSize 10485760 stores 3145728.
        record.setUploadedSize(uploadedSize);
        if (processor != null) {
            processor.onProgress(record, uploadedSize, totalSize);
        }
        if (callbackHelper.isEnabled()) {
            try {
                callbackHelper.callback.notifyProgress(record, uploadedSize, totalSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A pause leaves the record paused; an abort (delete) removes it, as the delete callbacks of
     * the session do.
     */
    @Override
    public void onCanceled(boolean aborted) {
        cancelled = true;
        if (aborted) {
            List<FileUploadRecord> records = new ArrayList<>();
            records.add(record);
            // The delete work is wrapped in a callback so the processor can run it after its own
            // abort handling. With no processor it runs at once.
            UploadProcessor.DeleteCallback deleteCallback = new UploadProcessor.DeleteCallback() {
                @Override
                public void execute() {
                    // The state becomes Deleted before the row is removed and listeners are told,
                    // so notifyState carries the Deleted state.
                    record.setState(FileUploadRecord.State.Deleted);
                    recordStore.deleteRecord(record.getRecordId());
                    callbackHelper.notifyState(record, 0, null);
                }
            };
            if (processor != null) {
                processor.onAbort(records, deleteCallback);
            } else {
                deleteCallback.execute();
            }
        } else {
            // A pause keeps the record: it is saved as Pause before the processor and listeners
            // hear of it.
            record.setState(FileUploadRecord.State.Pause);
            recordStore.saveRecord(record);
            if (processor != null) {
                processor.onCancel(record);
            }
            callbackHelper.notifyUpdate(record);
        }
    }
}
