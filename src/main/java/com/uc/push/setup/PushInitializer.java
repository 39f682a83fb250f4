package com.uc.push.setup;

import android.app.Application;

import com.uc.push.export.PushBuilder;
import com.uc.push.export.PushHelper;
import com.uc.pushbase.PushConfig;
import com.uc.pushbase.ShellLog;

/**
 * Starts each channel of the configured push setup; a channel that fails is logged and the others
 * still start.
 */
public final class PushInitializer {

    private PushInitializer() {
    }

    public static void init(Application app, String appId, String appSecret) {
        PushBuilder builder = PushHelper.pushConfig;
        if (builder == null) {
            ShellLog.e("PushInitializer", "no push config, appId:", appId);
            return;
        }
        for (PushConfig config : builder.configs) {
            try {
                config.init(app, PushBuilder.Config.sIsDebug);
            } catch (Throwable t) {
                ShellLog.e("PushInitializer", "init channel failed", t);
            }
        }
    }
}
