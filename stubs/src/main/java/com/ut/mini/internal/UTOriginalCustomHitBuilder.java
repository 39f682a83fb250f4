package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UT analytics SDK's custom hit builder (com.ut.mini.internal.UTOriginalCustomHitBuilder):
 * turns page, event id, three args and the properties into one hit map.
 */
public class UTOriginalCustomHitBuilder {
    private final Map<String, String> hit = new HashMap<>();

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> properties) {
        if (properties != null) {
            hit.putAll(properties);
        }
        hit.put("page", page == null ? "" : page);
        hit.put("eventId", String.valueOf(eventId));
        hit.put("arg1", arg1 == null ? "" : arg1);
        hit.put("arg2", arg2 == null ? "" : arg2);
        hit.put("arg3", arg3 == null ? "" : arg3);
    }

    public Map<String, String> build() {
        return new HashMap<>(hit);
    }
}
