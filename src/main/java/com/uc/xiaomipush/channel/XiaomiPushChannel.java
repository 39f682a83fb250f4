/*
 * Sets up the Xiaomi push channel: init routes the push SDK's logging into the shell log, turns
 * file logging on only in debug, and, when the registry's register call returns true, listens for
 * a register-result broadcast. On that broadcast the receiver applies the stored enabled
 * preference to the push client if this is a first init, then clears the first-init flag. No
 * result is handled unless init has registered the receiver first.
 */
package com.uc.xiaomipush.channel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import anet.channel.n.q;

import com.uc.pushbase.PushConfig;
import com.uc.pushbase.PushPrefs;
import com.uc.pushbase.ShellLog;
import com.uc.xiaomipush.accs.AccsPushRegistry;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public final class XiaomiPushChannel extends PushConfig {
    public XiaomiPushChannel() {
        super("xiaomi");
    }

    private boolean registerResultReceived = false;
    private boolean pendingFirstInit = false;
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Unregisters itself first so one registration handles only one result broadcast;
            // registerResultReceived records that it arrived.
            context.unregisterReceiver(this);
            registerResultReceived = true;
            boolean enabled = PushPrefs.isEnabled("is_xiaomi_push_enable");

            ShellLog.i("MiPush", "register result ");
            // The enable state is applied only on a first init, marked by the stored preference or
            // pendingFirstInit; the preference is cleared either way, so later results leave the
            // push state alone.
            if (PushPrefs.isEnabled("first_init_xiaomi_push") || pendingFirstInit) {
                ShellLog.i("MiPush", "xiaomi setEnableInner " + String.valueOf(enabled));
                if (enabled) {
                    MiPushClient.enablePush(q.context);
                } else {
                    MiPushClient.disablePush(q.context);
                }
            }
            PushPrefs.setDisabled("first_init_xiaomi_push");
        }
    };

    @Override
    public final void init(Application application, boolean isDebug) {
        Logger.setLogger(application, new LoggerInterface() {
            @Override
            public final void setTag(String tag) {
            }

            @Override
            public final void log(String content, Throwable t) {
                ShellLog.e("MiPush", content);
            }

            @Override
            public final void log(String content) {
                ShellLog.i("MiPush", content);
            }
        });

        if (isDebug) {
            Logger.enablePushFileLog(application);
        } else {
            Logger.disablePushFileLog(application);
        }
        if (AccsPushRegistry.register(application, mAppId, mAppKey)) {
            ShellLog.i("MiPush", "register xiaomi push register listener");
            //注册注册事件返回事件
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.uc.xiaomi.register.action");
            // From Android 13 (API 33) a runtime receiver must state its export status; here it is
            // not exported, so other apps cannot deliver this action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(resultReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                application.registerReceiver(resultReceiver, iFilter);
            }
        }
    }
}
