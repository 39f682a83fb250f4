/*
 * Reads and writes strings in the private "prefs_helper" file through one lazily created instance.
 * The file is opened on first getInstance, which needs CommonUtil.init to have run.
 */
package com.ucweb.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.common.util.CommonUtil;

/**
 * String settings of the app, kept in its "prefs_helper" preferences file.
 */
public final class PrefsHelper {
    private final SharedPreferences preferences;

    private PrefsHelper() {
        preferences = CommonUtil.getApplicationContext().getSharedPreferences("prefs_helper", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply writes to disk asynchronously and returns at once. A getString right after still
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static final class Holder {
        private static volatile PrefsHelper sInstance;

        public static PrefsHelper getInstance() {
            // Double-checked locking on Holder.class; the volatile field makes a fully built
            // instance visible to other threads.
            if (sInstance == null) {
                synchronized (Holder.class) {
                    if (sInstance == null) {
                        sInstance = new PrefsHelper();
                    }
                }
            }
            return sInstance;
        }
    }
}
