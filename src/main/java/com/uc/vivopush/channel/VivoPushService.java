package com.uc.vivopush.channel;

import android.app.Application;

import com.uc.pushbase.PushConfig;
import com.uc.pushbase.ShellLog;

/**
 * The Vivo push channel. The Vivo push SDK is not part of this build, so init only says so and
 * the channel stays off.
 */
public final class VivoPushService extends PushConfig {

    public VivoPushService() {
        super("vivo");
    }

    @Override
    public void init(Application app, boolean inLocalServer) {
        ShellLog.e("VivoPush", "Vivo push SDK is not in this build, channel not started");
    }
}
