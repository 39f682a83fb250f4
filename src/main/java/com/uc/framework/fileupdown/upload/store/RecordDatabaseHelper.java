/*
 * Opens or creates the SQLite file for upload records. It has a table whose rows are keyed by an
 * autoincrement row id and a unique record_id, plus an index on session_id.
 */
package com.uc.framework.fileupdown.upload.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The upload records database: one table, records, with the columns SqliteRecordStore reads.
 */
final class RecordDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "file_upload_records.db";
    /**
     * Raising this runs onUpgrade, which drops the table and every stored record before recreating
     * it.
     */
    private static final int DB_VERSION = 1;

    RecordDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS records ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "record_id TEXT UNIQUE, "
                + "session_id TEXT, "
                + "record_state INTEGER, "
                + "record_file_path TEXT, "
                + "record_meta_info TEXT, "
                + "record_create_time INTEGER, "
                + "record_state_update_time INTEGER, "
                + "record_finish_time INTEGER)");
        // Speeds up filtering by session_id. IF NOT EXISTS lets both statements run again from
        // onUpgrade without error.
        db.execSQL("CREATE INDEX IF NOT EXISTS records_session ON records (session_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS records");
        onCreate(db);
    }
}
