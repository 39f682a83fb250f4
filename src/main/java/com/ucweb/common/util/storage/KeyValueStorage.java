/*
 * Reads and writes strings in the private "key_value_storage" file through one lazily created
 * instance. The file is opened on first getInstance, which needs CommonUtil.init to have run.
 */
package com.ucweb.common.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.common.util.CommonUtil;

/**
 * Key/value strings of the app, kept in its "key_value_storage" preferences file.
 */
public final class KeyValueStorage {
    private final SharedPreferences preferences;

    private KeyValueStorage() {
        preferences = CommonUtil.getApplicationContext().getSharedPreferences("key_value_storage", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key is absent.
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply queues the disk write and returns at once. Readers in this process see the new
        // value right away.
        preferences.edit().putString(key, value).apply();
    }

    public static final class Holder {
        private static volatile KeyValueStorage sInstance;

        public static KeyValueStorage getInstance() {
            // Double-checked locking on Holder.class; volatile publication means no thread sees a
            // half-built instance.
            if (sInstance == null) {
                synchronized (Holder.class) {
                    if (sInstance == null) {
                        sInstance = new KeyValueStorage();
                    }
                }
            }
            return sInstance;
        }
    }
}
