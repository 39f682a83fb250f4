/*
 * Wraps a string HashMap that ignores null or empty keys: put drops them and get returns null for
 * them. getAll returns the map itself, so any change made through it changes the store.
 */
package com.uc.channelsdk.base.request;

import com.uc.channelsdk.base.config.AppConfig;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;

public class KeyValueStore<T extends AppConfig> {

    protected final HashMap<String, String> cache;
    public T value;

    public KeyValueStore() {
        cache = new HashMap<>();
    }

    public final String get(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    public final void put(String key, String value) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        cache.put(key, value);
    }

    public final HashMap<String, String> getAll() {
        return cache;
    }
}
