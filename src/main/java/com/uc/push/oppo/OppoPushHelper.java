package com.uc.push.oppo;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.ICallBackResultService;
import com.uc.pushbase.ShellLog;

public final class OppoPushHelper {

    /** Time given to the caller to register its result receiver once register has returned. */
    private static final long RESULT_DELAY_MS = 300;

    private OppoPushHelper() {
    }

    /**
     * Registers with the Oppo push service. The result goes out as the broadcast
     * uapp.oppo.register.action, later on the main thread, since the caller registers its
     * receiver only after this returns true.
     */
    public static boolean register(final Application app, String appKey, String appSecret) {
        try {
            if (!PushManager.isSupportPush(app)) {
                ShellLog.i("OppoPush", "oppo push is not supported on this device");
                return false;
            }
            PushManager.getInstance().register(app, appKey, appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    ShellLog.i("OppoPush", "onRegister", responseCode, registerID);
                    final Intent result = new Intent("uapp.oppo.register.action").setPackage(app.getPackageName());
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            app.sendBroadcast(result);
                        }
                    }, RESULT_DELAY_MS);
                }
            });
            return true;
        } catch (Throwable t) {
            ShellLog.e("OppoPush", "oppo register failed", t);
            return false;
        }
    }
}
