/*
 * Stores user-agent strings under case-insensitive names by lowercasing keys on both put and get.
 * Each put is reported to the single registered observer on the main thread.
 */
package com.uc.nezha.feature.useragent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class UATypeStringMap extends ConcurrentHashMap<String, String> {

    private Observer observer;

    public interface Observer {
        void onChanged(String name, String oldValue, String newValue);
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String put(final @NonNull String key, final @NonNull String value) {
        final String lowerKey = key.toLowerCase();
        // ConcurrentHashMap rejects null keys and values. oldValue is null when the name is new.
        final String oldValue = super.put(lowerKey, value);
        // The callback is posted, so it runs later on the main looper with the lowercased key. Any
        // exception it throws is swallowed.
        if (observer != null) {
            // notify the observer on the main thread
            mMainHandler.post(() -> {
                try {
                    observer.onChanged(lowerKey, oldValue, value);
                } catch (Throwable throwable) {

                }
            });
        }
        return oldValue;
    }

    @Override
    public String get(Object key) {
        // Lowercasing here means get("MobileUADefault") finds a value stored by
        // put("MOBILEUADEFAULT", ...).
        return super.get(key.toString().toLowerCase());
    }
}
