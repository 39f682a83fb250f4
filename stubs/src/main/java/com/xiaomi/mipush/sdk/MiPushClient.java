package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's client. There is no vendor push service here: registering and
 * the push switch are kept in this process and logged through the app's logger.
 */
public final class MiPushClient {

    /** Whether push is on for this app (enablePush/disablePush). */
    public static volatile boolean sPushEnabled = true;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush appId:" + appId + " package:" + context.getPackageName());
    }

    public static void enablePush(Context context) {
        sPushEnabled = true;
        Logger.log("enablePush");
    }

    public static void disablePush(Context context) {
        sPushEnabled = false;
        Logger.log("disablePush");
    }
}
