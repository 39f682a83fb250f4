package com.alibaba.android.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the shrunk form of the preference helper library (com.alibaba.android.a.b, its
 * getPreferences as y): the app's private SharedPreferences file of that name.
 */
public final class b {
    private b() {
    }

    public static SharedPreferences y(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
