/*
 * Lazily opens the private "common_preferences" file once and exposes it as a public field, using
 * the app context that CommonUtil.init stored.
 */
package com.ucweb.common.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.common.util.CommonUtil;

/**
 * The app's common preferences file.
 */
public final class CommonPreferences {
    public final SharedPreferences preferences;

    private CommonPreferences() {
        // Needs CommonUtil.init to have run, since the context comes from there.
        preferences = CommonUtil.getApplicationContext().getSharedPreferences("common_preferences", Context.MODE_PRIVATE);
    }

    public static final class Holder {
        private static volatile CommonPreferences sInstance;

        public static CommonPreferences getInstance() {
            // Double-checked locking: the volatile field lets later calls skip the lock, and the
            // second check inside the lock stops two threads from both building an instance.
            if (sInstance == null) {
                synchronized (Holder.class) {
                    if (sInstance == null) {
                        sInstance = new CommonPreferences();
                    }
                }
            }
            return sInstance;
        }
    }
}
