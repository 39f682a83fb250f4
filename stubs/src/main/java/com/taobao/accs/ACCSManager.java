package com.taobao.accs;

import android.content.Context;

/**
 * Stand-in for the ACCS SDK's manager: keeps the app key per environment.
 */
public final class ACCSManager {

    private static final String[] sAppKeys = new String[3];

    private ACCSManager() {
    }

    public static void setAppkey(Context context, String appKey, int env) {
        sAppKeys[env] = appKey;
    }
}
