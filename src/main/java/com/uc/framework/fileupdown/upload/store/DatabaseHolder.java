/*
 * Both methods synchronize on the single INSTANCE, which the nested holder class creates on first
 * use. The helper is built once from the first context passed in. Every open must be matched by
 * exactly one release, or the count never returns to zero.
 */
package com.uc.framework.fileupdown.upload.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one writable database between callers; it is opened by the first
 * caller and closed when the last caller releases it.
 */
final class DatabaseHolder {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger refCount = new AtomicInteger();

    private DatabaseHolder() {
    }

    final synchronized SQLiteDatabase open(Context context) {
        if (helper == null) {
            helper = new RecordDatabaseHelper(context);
        }

        if (refCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (RuntimeException e) {
                // Undoes the increment so the count stays at zero, and the next caller retries
                // opening instead of getting the old field value.
                refCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    final synchronized void release() {
        // Closing only when the count reaches zero lets open/release pairs on different threads
        // share one handle.
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    static final class InstanceHolder {
        static final DatabaseHolder INSTANCE = new DatabaseHolder();
    }
}
