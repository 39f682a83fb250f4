/*
 * Wraps a SQLite-backed RecordStore with input checks and session-level operations on upload
 * records: pausing, saving, deleting, looking up and listing them. Blank ids make the mutating
 * methods return without touching the store. Listing reads a session's unfinished records in
 * creation order, then regroups them by state so active uploads come first; filterRecords builds
 * on that list to select records by id.
 */
package com.uc.framework.fileupdown.upload.db;

import android.content.Context;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.store.RecordStore;
import com.uc.framework.fileupdown.upload.store.SqliteRecordStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据库访问类
 */
public final class RecordManager {
    /**
     * Public, so callers can reach the store directly; every method here goes through it.
     */
    public RecordStore store;

    public RecordManager(Context ctx) {
        this.store = new SqliteRecordStore(ctx);
    }

    public final void pauseSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Both active states become Pause; Deleting, Fail and other states are left unchanged.
        store.updateState(sessionId, FileUploadRecord.State.Uploading, FileUploadRecord.State.Pause);
        store.updateState(sessionId, FileUploadRecord.State.Queueing, FileUploadRecord.State.Pause);
    }

    public final void saveRecord(FileUploadRecord record) {
        // A record missing its session id, record id or file path is dropped silently, so the
        // caller gets no sign that nothing was saved.
        if (record == null || TextUtils.isEmpty(record.getSessionId())
                || TextUtils.isEmpty(record.getRecordId())
                || TextUtils.isEmpty(record.getFilePath())) {
            return;
        }
        store.save(record);
    }

    public final void deleteRecord(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }

        store.delete(recordId);
    }

    public final void cancelRecord(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        // Removes every record of the session from the store rather than marking them cancelled.
        store.deleteBySession(sessionId);
    }

    public final FileUploadRecord getRecord(String recordId) {
        return store.findRecord(recordId);
    }


    public final List<FileUploadRecord> filterRecords(String sessionId, List<String> recordId, boolean exclude) {
        // Count 0 means no limit, so all non-uploaded records of the session are considered.
        List<FileUploadRecord> cur = listRecords(sessionId, 0);

        List<FileUploadRecord> will = new ArrayList<>();
        for (FileUploadRecord rec : cur) {
            // 跳过 uploadId 为空的记录
            if (TextUtils.isEmpty(rec.getUploadId())) {
                continue;
            }
            // exclude 为 true 时取不在 recordId 中的记录，否则取在 recordId 中的记录
            if ((exclude && !recordId.contains(rec.getRecordId()))
                    || (!exclude && recordId.contains(rec.getRecordId()))) {
                will.add(rec);
            }
        }

        return will;
    }

    public final List<FileUploadRecord> listRecords(String sessionId, int count) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        // Uploaded records are left out; the state is compared by its numeric code.
        String where = "session_id = ?"
                + " AND record_state != ?";
        String[] whereArgs = {
                sessionId,
                String.valueOf(FileUploadRecord.State.Uploaded.code())
        };
        List<FileUploadRecord> list = store.queryList(where, whereArgs, "record_create_time ASC", null);
        // Collections.sort is stable, so records of equal rank keep the creation-time order from
        // the query. Example: Pause at t1, Uploading at t2, Queueing at t3 becomes Uploading,
        // Queueing, Pause.
        Collections.sort(list, new Comparator() {
            @Override
            public final int compare(Object param1, Object param2) {
                FileUploadRecord lhs = (FileUploadRecord) param1;
                FileUploadRecord rhs = (FileUploadRecord) param2;
                int lr = stateRank(lhs.getState());
                int rr = stateRank(rhs.getState());
                // Every rank is non-negative, so the subtraction cannot overflow, even against
                // Integer.MAX_VALUE.
                return lr - rr;
            }
        });

        if (count > 0 && !list.isEmpty()) {
            int maxCount = Math.min(count, list.size());
            // subList is a view backed by the sorted list; with 5 records, count 7 keeps all 5 and
            // count 2 keeps the first two.
            list = list.subList(0, maxCount);
        }

        return list;
    }

    static int stateRank(FileUploadRecord.State state) {
        if (state == FileUploadRecord.State.Uploading) {
            return 0;
        } else if (state == FileUploadRecord.State.Queueing) {
            return 1;
        } else if (state == FileUploadRecord.State.Deleting) {
            return 2;
        } else if (state == FileUploadRecord.State.Fail) {
            return 3;
        } else if (state == FileUploadRecord.State.DeleteFail) {
            return 4;
        } else if (state == FileUploadRecord.State.Pause) {
            return 5;
        } else if (state == FileUploadRecord.State.Uploaded) {
            return 6;
        } else if (state == FileUploadRecord.State.Deleted) {
            return 7;
        } else {
            // Null or unlisted states sort after all known ones.
            return Integer.MAX_VALUE;
        }
    }
}
