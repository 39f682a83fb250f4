/*
 * Holds the Application that init receives and passes it on to UtilBase. Every getter reads that
 * one static field, so init must run before any of them.
 */
package com.ucweb.common.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.uc.util.base.app.UtilBase;

/**
 * The app context for the common utilities; init also hands it to UtilBase.
 */
public final class CommonUtil {
    private static Application sApplication;

    private CommonUtil() {
    }

    public static void init(Application application) {
        sApplication = application;
        UtilBase.init(application);
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    /**
     * This and getSystemService throw a NullPointerException if init has not run yet.
     */
    public static Resources getResources() {
        return sApplication.getResources();
    }

    public static Object getSystemService(String name) {
        return sApplication.getSystemService(name);
    }
}
