/*
 * Holds a mutable static Context and OkHttpClient shared across the net module.
 */
package com.uc.platform.framework.net;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Net Module Global configs.
 */

public final class NetConfig {
    public static Context sContext;
    public static OkHttpClient okHttpClient;
}
