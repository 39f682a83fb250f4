/*
 * Holds the app key and a context in one shared instance reached through getInstance;
 * buildPackageInfo reads the key and retrieveInfo reads the context.
 */
package com.uc.channelsdk.base.request;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppConfig {
    public String mAppKey;

    public Context mContext;

    public static final class AppConfigHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AppConfig instance = new AppConfig();

        public static AppConfig getInstance() {
            return instance;
        }
    }

}
