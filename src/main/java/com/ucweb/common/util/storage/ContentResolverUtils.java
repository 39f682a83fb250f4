/*
 * Asks the content resolver for the single MediaStore DATA column of the Uri, filtered by the
 * given selection, and returns the first row's value.
 */
package com.ucweb.common.util.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves a content Uri to the file path that the provider keeps in its "_data" column.
 */
public final class ContentResolverUtils {
    private ContentResolverUtils() {
    }

    public static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // Only the first matching row is read; an empty result falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also returned when the cursor is null, the column is missing (getColumnIndexOrThrow
        // throws and the catch swallows it) or the query throws.
        return null;
    }
}
