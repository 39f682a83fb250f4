/*
 * Caches the OAID in the private oaid_cache preferences, looked up from OaidInitializer's context
 * on every call.
 */
package com.uc.sdk.oaid.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc.sdk.oaid.OaidInitializer;

/**
 * 本地缓存的OAID
 */
public final class OaidStorage {
    private static final String KEY_OAID = "oaid";

    public static final class OaidStorageHolder {
        private static final OaidStorage INSTANCE = new OaidStorage();

        public static OaidStorage getInstance() {
            return INSTANCE;
        }
    }

    private SharedPreferences prefs() {
        return OaidInitializer.getInstance().mContext.getSharedPreferences("oaid_cache", Context.MODE_PRIVATE);
    }

    public String getOaid() {
        return prefs().getString(KEY_OAID, null);
    }

    public void putOaid(String oaid) {
        // apply writes to disk asynchronously, but the new value is visible to getOaid at once.
        prefs().edit().putString(KEY_OAID, oaid).apply();
    }
}
