package com.uc.huaweipushpure.shell;

import android.app.Application;

import com.uc.pushbase.PushConfig;
import com.uc.pushbase.ShellLog;

/**
 * The Huawei push channel. The Huawei push SDK is not part of this build, so init only says so
 * and the channel stays off.
 */
public final class HuaweiPushService extends PushConfig {

    public HuaweiPushService() {
        super("huawei");
    }

    @Override
    public void init(Application app, boolean inLocalServer) {
        ShellLog.e("HuaweiPush", "Huawei push SDK is not in this build, channel not started");
    }
}
