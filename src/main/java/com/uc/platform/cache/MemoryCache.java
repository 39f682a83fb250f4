/*
 * Holds a process-wide key-value store backed by a ConcurrentHashMap and reached through
 * Holder.getInstance; the instance is created when Holder is first loaded.
 */
package com.uc.platform.cache;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class MemoryCache {
    private ConcurrentHashMap<String, Object> store = new ConcurrentHashMap<>();

    private MemoryCache() {
    }

    public static final class Holder{
        private static final MemoryCache instance = new MemoryCache();
        public static MemoryCache getInstance() {
            return instance;
        }
    }

    public final void put(String key, Object value) {
        // Empty keys and null values are ignored silently.
        if (!TextUtils.isEmpty(key) && value != null)
            store.put(key, value);
    }

    public final Object take(String key, boolean remove) {
        if (TextUtils.isEmpty(key))
            return null;
        // The remove flag decides between taking the entry out and only reading it; a missing key
        // gives null either way.
        return remove ? store.remove(key) : store.get(key);
    }

}
