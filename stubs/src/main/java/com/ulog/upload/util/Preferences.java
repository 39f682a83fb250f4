package com.ulog.upload.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ulog.upload.ULogUpload;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the log upload SDK's settings: values set are written by {@link #save()} to the
 * app's "ulog_upload" preferences.
 */
public final class Preferences {
    private static final Map<String, Object> sPending = new HashMap<>();

    public static synchronized void setIntValue(String key, int value) {
        sPending.put(key, value);
    }

    public static synchronized void setLongValue(String key, long value) {
        sPending.put(key, value);
    }

    public static synchronized void save() {
        SharedPreferences.Editor editor = ULogUpload.getInstance().context
                .getSharedPreferences("ulog_upload", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> e : sPending.entrySet()) {
            if (e.getValue() instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) e.getValue());
            } else {
                editor.putLong(e.getKey(), (Long) e.getValue());
            }
        }
        editor.apply();
        sPending.clear();
    }
}
