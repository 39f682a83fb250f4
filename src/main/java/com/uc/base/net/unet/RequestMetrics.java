package com.uc.base.net.unet;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-request counters reported by the native side (sent and received bytes, timings, remote
 * address), kept in the order they were added.
 */
public final class RequestMetrics {
    private final Map<String, String> values = new LinkedHashMap<>();

    public final synchronized void add(String key, String value) {
        values.put(key, value);
    }

    @NonNull
    @Override
    public final synchronized String toString() {
        return values.toString();
    }
}
