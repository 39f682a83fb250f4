package com.uc.xiaomipush.accs;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.uc.pushbase.ShellLog;
import com.xiaomi.mipush.sdk.MiPushClient;

public final class AccsPushRegistry {

    /** Time given to the caller to register its result receiver once register has returned. */
    private static final long RESULT_DELAY_MS = 300;

    private AccsPushRegistry() {
    }

    /**
     * Registers with the Xiaomi push service. The result goes out as the broadcast
     * com.uc.xiaomi.register.action, later on the main thread, since the caller registers its
     * receiver only after this returns true.
     */
    public static boolean register(final Application app, String appId, String appKey) {
        try {
            MiPushClient.registerPush(app, appId, appKey);
        } catch (Throwable t) {
            ShellLog.e("MiPush", "xiaomi register failed", t);
            return false;
        }
        final Intent result = new Intent("com.uc.xiaomi.register.action").setPackage(app.getPackageName());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(result);
            }
        }, RESULT_DELAY_MS);
        return true;
    }
}
