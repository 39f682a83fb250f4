package com.ut.mini;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the UT analytics SDK's tracker (com.ut.mini.UTTracker): instead of uploading, each
 * hit and page view is written to the log under the tag "UT".
 */
public class UTTracker {
    public static final String TAG = "UT";

    UTTracker() {
    }

    public void send(Map<String, String> hit) {
        if (hit != null) {
            Log.i(TAG, "send " + hit);
        }
    }

    /** Marks the page as shown, also when it is the page already shown. */
    public void pageAppearDonotSkip(Object page, String pageName) {
        Log.i(TAG, "pageAppear " + pageName + " " + page);
    }
}
