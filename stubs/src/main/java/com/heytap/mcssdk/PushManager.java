package com.heytap.mcssdk;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for the Oppo (heytap) push SDK. There is no vendor push service here: registering makes
 * the push id from the app key and the package and answers at once; resume/pause keep the
 * switch the service would keep.
 */
public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    /** Whether the push service is paused for this app (pausePush/resumePush). */
    public volatile boolean paused;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return context != null;
    }

    public void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-1, null);
            return;
        }
        callback.onRegister(0, UUID.nameUUIDFromBytes((appKey + context.getPackageName()).getBytes()).toString());
    }

    public void resumePush() {
        paused = false;
    }

    public void pausePush() {
        paused = true;
    }
}
