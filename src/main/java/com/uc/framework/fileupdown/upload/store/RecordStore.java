/*
 * Declares the storage contract for upload records: saving, moving states within a session, and
 * deleting by id, id list or session. It also covers lookups by id and queries through raw SQL
 * selection fragments.
 */
package com.uc.framework.fileupdown.upload.store;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord.State;

import java.util.List;

public interface RecordStore {
    public boolean save(FileUploadRecord record);

    public boolean saveAll(List<FileUploadRecord> recordList);

    public boolean updateState(String sessionId, State fromState, State toState);

    public boolean delete(String recordId);

    /**
     * When not is true, records whose ids are outside the list are the ones removed.
     */
    public boolean deleteByIds(List<String> recordIdList, boolean not);

    public boolean deleteBySession(String sessionId);

    public FileUploadRecord findRecord(String recordId);

    public RecordTimes findTimes(String recordId);

    public List<FileUploadRecord> queryList(String selection,
                                            String[] selectionArgs, String orderBy, String limit);

    public long count(String selection, String[] selectionArgs);
}
