/*
 * Lazily created singleton over one private SharedPreferences file, holding boolean flags, ints
 * and longs. Writes use apply, so they update memory at once and reach disk asynchronously.
 */
package com.uc.channelsdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储
 */
public final class PreferenceStore {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile PreferenceStore sInstance;
    private final SharedPreferences mPreferences;

    private PreferenceStore(Context context) {
        // The application context is kept, so the singleton does not pin the caller's activity;
        // only the first caller's context is used.
        mPreferences = context.getApplicationContext().getSharedPreferences("uclink_sdk_pref", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceStore.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceStore(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * A flag is true until cleared, so the first launch reads it as set.
     */
    public boolean getFlag(String key) {
        return mPreferences.getBoolean(key, true);
    }

    public void clearFlag(String key) {
        mPreferences.edit().putBoolean(key, false).apply();
    }

    /**
     * A missing key reads as 0, here and in getLong.
     */
    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
