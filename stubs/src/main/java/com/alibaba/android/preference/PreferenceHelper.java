package com.alibaba.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the preference helper library (com.alibaba.android.preference.PreferenceHelper):
 * the app's private SharedPreferences file of that name.
 */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
