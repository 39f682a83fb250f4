package com.uc.weex;

import android.app.Application;

/**
 * What WeexManager starts the engine with: the application, the adapters and the init adapter.
 */
public final class WeexEnvironment {
    static Application sApplication;
    static WeexInitConfig sConfig;
    static AbstractEngineInitAdapter sInitAdapter;

    public static void init(Application application, WeexInitConfig config, AbstractEngineInitAdapter initAdapter) {
        sApplication = application;
        sConfig = config;
        sInitAdapter = initAdapter;
    }
}
