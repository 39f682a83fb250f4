/*
 * Persists upload records in the records table of the database shared through DatabaseHolder. Each
 * public method opens the holder and releases it in finally, so calls stay balanced. Writes run
 * inside a transaction that commits only when no exception escapes. Failures are printed and
 * reported as false, null, a partial list or 0. save and saveAll go through upsert, which updates
 * by record id or else inserts, stamping times on both the row and the passed record; reads go
 * through queryRecords and copy the columns back into FileUploadRecord objects.
 */
package com.uc.framework.fileupdown.upload.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord.State;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SqliteRecordStore implements RecordStore {
    /**
     * Passed to every open but used only when the shared helper does not exist yet.
     */
    private final Context mContext;

    public SqliteRecordStore(Context context) {
        this.mContext = context;
    }

    /**
     * Runs inside the caller's transaction, so the state lookup and the update or insert commit or
     * roll back together. A record with a non-empty id is updated in place; an empty id, or an id
     * with no row, leads to an insert.
     */
    private static void upsert(SQLiteDatabase db, FileUploadRecord r) {
        ContentValues cv = new ContentValues();
        cv.put("session_id", r.getSessionId());
        cv.put("record_state", r.getState().code());
        cv.put("record_file_path", r.getFilePath());
        // Meta info is put only when present, so an update with null meta info leaves the stored
        // column unchanged.
        JSONObject metaInfo = r.getMetaInfo();
        if (metaInfo != null) {
            cv.put("record_meta_info", metaInfo.toString());
        }

        // Stays 0 unless the update below changes a row, and that decides whether to insert.
        int updated = 0;
        String recordId = r.getRecordId();
        if (!TextUtils.isEmpty(recordId)) {
            Cursor cursor = null;
            try {
                // Reads the stored state first so timestamps change only on a real transition; if
                // this read fails it is printed and the update below still runs.
                cursor = queryRecords(db, "record_id = ?",
                        new String[]{recordId}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    State oldState = State.parseFrom(cursor.getInt(cursor
                            .getColumnIndex("record_state")));
                    // Example: if the stored state is not Uploaded and the record is now Uploaded,
                    // both the state-update and finish times are set; saving it as Uploaded again
                    // sets neither.
                    if (r.getState() != oldState) {
                        cv.put("record_state_update_time", System.currentTimeMillis());
                        if (r.getState() == State.Uploaded) {
                            long currTime = System.currentTimeMillis();
                            cv.put("record_finish_time", currTime);
                            r.setFinishTime(currTime);
                        }
                    }
                    // The update never writes the creation time, so it is copied from the row to
                    // keep the caller's record in step.
                    r.setCreateTime(cursor.getLong(cursor.getColumnIndex(
                            "record_create_time")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }

            // Returns the number of rows changed, which is 0 when no row has this id.
            updated = db.update("records", cv, "record_id = ?",
                    new String[]{recordId});
        }

        // No existing row was updated, so insert a new one
        if (updated == 0) {
            // Only new rows get a creation time; insertOrThrow throws on failure, which the caller
            // catches, rolling back and returning false.
            long currTime = System.currentTimeMillis();
            cv.put("record_create_time", currTime);
            r.setCreateTime(currTime);

            // A record that is already Uploaded when first stored also gets a finish time, but no
            // state-update time is written.
            if (r.getState() == State.Uploaded) {
                currTime = System.currentTimeMillis();
                cv.put("record_finish_time", currTime);
                r.setFinishTime(currTime);
            }

            // record_id is put only on insert, so updates never rewrite a row's id.
            cv.put("record_id", r.getRecordId());
            db.insertOrThrow("records", null, cv);
        }
    }

    @Override
    public final boolean save(FileUploadRecord record) {
        // Opened before the transaction and released after endTransaction, so the handle stays
        // open until the commit or rollback completes.
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        db.beginTransaction();
        try {
            upsert(db, record);
            // Without this mark, endTransaction rolls the write back.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
    }

    @Override
    public final boolean saveAll(List<FileUploadRecord> recordList) {
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        db.beginTransaction();
        try {
            // All records share one transaction: a single failing upsert rolls back every earlier
            // one and returns false. A null list fails the same way.
            for (FileUploadRecord r : recordList) {
                upsert(db, r);
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
    }

    @Override
    public final boolean updateState(String sessionId, State fromState, State toState) {
        // Moves every record of the session that is in fromState to toState with one update. It
        // returns true even when no row matched.
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("record_state", toState.code());
            // Timestamps change only on a real transition, and then on every matching row at once.
            if (fromState != toState) {
                cv.put("record_state_update_time", System.currentTimeMillis());
                if (toState == State.Uploaded) {
                    cv.put("record_finish_time", System.currentTimeMillis());
                }
            }
            // The state code is bound as a string argument, like the session id.
            db.update("records", cv, "session_id = ? AND record_state = ?", new String[]{
                    sessionId,
                    String.valueOf(fromState.code())
            });
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
    }

    @Override
    public final boolean delete(String recordId) {
        // Deleting an id with no row still returns true; only an exception gives false.
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        db.beginTransaction();
        try {
            db.delete("records", "record_id = ?", new String[]{recordId});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
    }

    /**
     * Deletes the records whose ids are in the list, or, when {@code not} is set,
     * all records whose ids are not in it.
     */
    @Override
    public final boolean deleteByIds(List<String> recordIdList, boolean not) {
        // An empty list returns before the database is touched, so with not set an empty list does
        // not remove every record.
        if (recordIdList == null || recordIdList.size() == 0) {
            return false;
        }

        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        db.beginTransaction();
        try {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("record_id");
            if (not) {
                whereClause.append(" NOT IN ");
            } else {
                whereClause.append(" IN ");
            }

            whereClause.append("(");
            // Builds one placeholder per id; example: three ids give record_id IN (?,?,?), or NOT
            // IN (?,?,?) when not is set.
            int used = recordIdList.size();
            for (int i = 0; i < used; i++) {
                whereClause.append("?");
                if (i < used - 1) {
                    whereClause.append(",");
                }
            }
            whereClause.append(")");

            String[] whereArgs = new String[recordIdList.size()];
            // Ids are bound in list order, matching the placeholders one to one.
            recordIdList.toArray(whereArgs);
            db.delete("records", whereClause.toString(), whereArgs);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
    }

    @Override
    public final boolean deleteBySession(String sessionId) {
        // Removes every record of the session whatever its state.
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        db.beginTransaction();
        try {
            db.delete("records", "session_id = ?", new String[]{sessionId});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
    }

    /**
     * Returns a cursor over all the columns the readers here use; each caller closes it in its own
     * finally block.
     */
    private static Cursor queryRecords(SQLiteDatabase db,
                                       String selection, String[] selectionArgs, String groupBy,
                                       String having, String orderBy, String limit)
            throws Exception {
        return db.query("records", new String[]{
                        "_id",
                        "record_id",
                        "session_id",
                        "record_state",
                        "record_file_path", "record_meta_info",
                        "record_create_time",
                        "record_state_update_time",
                        "record_finish_time"},
                selection, selectionArgs,
                null, null, orderBy,
                limit);
    }

    @Override
    public final FileUploadRecord findRecord(String recordId) {
        Cursor cursor = null;
        // Returns the first matching row as a record, or null when no row matches or the query
        // fails.
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        try {
            cursor = queryRecords(db, "record_id = ?",
                    new String[]{recordId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                FileUploadRecord record = new FileUploadRecord();
                record.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                record.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
                // State is stored as its numeric code and mapped back through parseFrom.
                record.setState(State.parseFrom(cursor.getInt(cursor.getColumnIndex("record_state"))));
                record.setFilePath(cursor.getString(cursor.getColumnIndex("record_file_path")));
                String metaInfo = cursor.getString(cursor.getColumnIndex("record_meta_info"));
                // Malformed meta JSON is printed and skipped, so the record comes back without
                // meta info instead of the lookup failing.
                if (!TextUtils.isEmpty(metaInfo)) {
                    try {
                        record.setMetaInfo(new JSONObject(metaInfo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The state-update time is not copied into the record; findTimes is the reader
                // that returns it.
                record.setCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
                record.setFinishTime(cursor.getLong(cursor.getColumnIndex("record_finish_time")));

                return record;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs even after the return inside the try, so the handle is released on every path.
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
        return null;
    }

    @Override
    public final List<FileUploadRecord> queryList(String selection,
                                                  String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = null;
        // Created up front so callers get an empty list, never null, when nothing matches or the
        // query fails.
        List<FileUploadRecord> recordList = new ArrayList<>();
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        try {
            // selection, selectionArgs, orderBy and limit go straight into the query, so callers
            // write SQL fragments using this table's column names.
            cursor = queryRecords(db, selection,
                    selectionArgs, null, null, orderBy, limit);
            // Guards the do-while so an empty cursor adds nothing to the list.
            if (cursor.moveToFirst()) {
                do {
                    FileUploadRecord record = new FileUploadRecord();
                    record.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                    record.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
                    record.setState(State.parseFrom(cursor.getInt(cursor.getColumnIndex("record_state"))));
                    record.setFilePath(cursor.getString(cursor.getColumnIndex("record_file_path")));
                    String metaInfo = cursor.getString(cursor.getColumnIndex("record_meta_info"));
                    if (!TextUtils.isEmpty(metaInfo)) {
                        try {
                            record.setMetaInfo(new JSONObject(metaInfo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    record.setCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
                    record.setFinishTime(cursor.getLong(cursor.getColumnIndex("record_finish_time")));

                    recordList.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Records read before an exception stay in the list and are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
        return recordList;
    }

    @Override
    public final long count(String selection, String[] selectionArgs) {
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        try {
            // A null selection counts every row in the table.
            return DatabaseUtils.queryNumEntries(db,
                    "records", selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
        // Reached only after a failure, so 0 can mean either no matching rows or a failed count.
        return 0L;
    }

    @Override
    public final RecordTimes findTimes(String recordId) {
        // Reads only the three timestamps for one id; it returns null when no row matches or the
        // query fails.
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHolder.InstanceHolder.INSTANCE.open(mContext);
        try {
            cursor = queryRecords(db, "record_id = ?",
                    new String[]{recordId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                RecordTimes times = new RecordTimes();
                times.createTime = cursor.getLong(cursor.getColumnIndex("record_create_time"));
                times.stateUpdateTime = cursor.getLong(cursor.getColumnIndex("record_state_update_time"));
                times.finishTime = cursor.getLong(cursor.getColumnIndex("record_finish_time"));
                return times;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DatabaseHolder.InstanceHolder.INSTANCE.release();
        }
        return null;
    }
}
