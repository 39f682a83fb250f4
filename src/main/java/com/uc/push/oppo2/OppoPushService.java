/*
 * Sets up the push channel named "oppo" on top of the shared push base class. init registers
 * through the helper with the key and secret fields inherited from PushConfig. On success it
 * listens for an app-internal register-result broadcast and adds a message parser for notification
 * clicks. When that broadcast arrives, the receiver unregisters itself, marks registration done,
 * and applies the stored enable preference to the push SDK, either on the first registration or
 * when enableOnRegister is set.
 */
package com.uc.push.oppo2;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.heytap.mcssdk.PushManager;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.push.oppo.OppoMsgParser;
import com.uc.push.oppo.OppoPushHelper;
import com.uc.pushbase.PushConfig;
import com.uc.pushbase.PushPrefs;
import com.uc.pushbase.ShellLog;

public final class OppoPushService extends PushConfig {
    private boolean enableOnRegister = false;
    private boolean registered = false;
    private BroadcastReceiver registerResultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Unregistering first makes this a one-shot receiver, so later broadcasts are not
            // handled.
            context.unregisterReceiver(this);
            ShellLog.i("OppoPush", "register result ");
            OppoPushService.this.registered = true;

            // Reads the first-register flag and then clears it, so the preference is forced onto
            // the push SDK on first registration only, unless enableOnRegister is set.
            boolean isFirstRegister = PushPrefs.isEnabled("is_oppo_push_first_register");
            PushPrefs.setDisabled("is_oppo_push_first_register");
            boolean enableOppoPush = PushPrefs.isEnabled("is_oppo_push_enable");
            if (isFirstRegister || OppoPushService.this.enableOnRegister) {
                setEnableInner(enableOppoPush);
            }
        }
    };

    public OppoPushService() {
        super("oppo");
    }

    @Override
    public final void init(Application application, boolean isSelfProcess) {
        if (OppoPushHelper.register(application, mAppKey, mAppSecret)) {
            ShellLog.i("OppoPush", "register oppo push register listener");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("uapp.oppo.register.action");
            // Android 13 added the export flag for runtime receivers; RECEIVER_NOT_EXPORTED limits
            // this one to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(this.registerResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                application.registerReceiver(this.registerResultReceiver, intentFilter);
            }
            BaseNotifyClickActivity.addNotifyListener(new OppoMsgParser());
        }
    }

    /**
     * Resumes or pauses delivery in the push SDK; any Throwable is logged and swallowed, so
     * callers never see it.
     */
    static void setEnableInner(boolean enableInner) {
        ShellLog.i("OppoPush", "oppo setEnableInner " + enableInner);
        try {
            if (enableInner) {
                PushManager.getInstance().resumePush();
                return;
            }
            PushManager.getInstance().pausePush();
        } catch (Throwable th) {
            ShellLog.i("OppoPush", "oppo set enable exception," + th.toString());
        }
    }
}
