package com.uc.ucache.base;

/**
 * Receives UCache statistics events.
 */
public interface StatsSink {
    void onStats();
}
