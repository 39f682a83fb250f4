package com.ucweb.common.util.storage;

import android.content.Context;

import com.ucweb.common.util.CommonUtil;

import java.io.File;

/**
 * The app's storage directory: its external files directory, or its internal files directory
 * when there is no external storage.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static File getRootDir() {
        Context context = CommonUtil.getApplicationContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getStorageDir() {
        return getRootDir();
    }
}
