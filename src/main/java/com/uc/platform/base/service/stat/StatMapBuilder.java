package com.uc.platform.base.service.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the key/values of one stat event; each call returns the builder so calls chain.
 */
public final class StatMapBuilder {
    private final Map<String, String> map = new HashMap<>();

    public static StatMapBuilder newInstance() {
        return new StatMapBuilder();
    }

    public StatMapBuilder put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public StatMapBuilder putAll(Map<String, String> values) {
        if (values != null) {
            map.putAll(values);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
