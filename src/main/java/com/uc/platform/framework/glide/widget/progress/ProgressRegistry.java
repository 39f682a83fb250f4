/*
 * Holds process-wide static state: a concurrent map from string keys to arbitrary values, and a
 * Handler bound to the main looper.
 */
package com.uc.platform.framework.glide.widget.progress;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProgressRegistry {
    /**
     * ConcurrentHashMap allows access from several threads without outside locking and rejects
     * null keys and values.
     */
    static Map<String, Object> registry = new ConcurrentHashMap<>();

    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public static void prepare() {
    }
}
