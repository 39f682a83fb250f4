/*
 * Removes each captured record when execute runs, one at a time and in list order. The record is
 * marked Deleted, its row is deleted by record id, then the helper's notifyState is called with
 * code 0 and a null message.
 */
package com.uc.framework.fileupdown.upload.session;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.provider.UploadProcessor;

import java.util.List;

public final class DeleteRecordsCallback implements UploadProcessor.DeleteCallback {
    final FileUploadSession session;
    /**
     * Raw List; elements are cast to FileUploadRecord one by one, so a wrong type fails only when
     * it is reached.
     */
    final List records;

    public DeleteRecordsCallback(FileUploadSession session, List records) {
        this.session = session;
        this.records = records;
    }

    @Override
    public void execute() {
        FileUploadRecord record;
        for (Object recordObject : records) {
            record = (FileUploadRecord) recordObject;
            record.setState(FileUploadRecord.State.Deleted);

            session.recordStore.deleteRecord(record.getRecordId());
            session.callbackHelper.notifyState(record, 0, null);
        }
    }
}
