package com.ut.mini;

/**
 * Stand-in for the UT analytics SDK's entry point (com.ut.mini.UTAnalytics): hands out the one
 * default tracker. No events leave the device.
 */
public final class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
