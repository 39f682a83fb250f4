package com.uc.util.base.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for the utilities that need a context.
 */
public final class UtilBase {
    private static Application sApplication;

    private UtilBase() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
