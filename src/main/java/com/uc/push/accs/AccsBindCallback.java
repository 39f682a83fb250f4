/*
 * Receives ACCS app-receiver callbacks. Only onBindApp has an effect: it writes the error code to
 * the shell log. Every other event is ignored.
 */
package com.uc.push.accs;

import com.taobao.accs.IAppReceiver;
import com.uc.pushbase.ShellLog;

import java.util.Map;

/**
 * Only logs bind results. It declares no services and returns null for both service lookups.
 */
public final class AccsBindCallback implements IAppReceiver {
    @Override
    public final void onBindApp(int errorCode) {
        // For example, error code 200 logs "onBindApp 200".
        ShellLog.i("AccsRegister", "onBindApp ".concat(String.valueOf(errorCode)));
    }

    @Override
    public final void onBindUser(String userId, int errorCode) {
    }

    @Override
    public final void onUnbindApp(int errorCode) {
    }

    @Override
    public final void onUnbindUser(int errorCode) {
    }

    @Override
    public final void onData(String userId, String dataId, byte[] data) {
    }

    @Override
    public final Map<String, String> getAllServices() {
        return null;
    }

    @Override
    public final String getService(String serviceId) {
        return null;
    }

    @Override
    public final void onSendData(String dataId, int errorCode) {
    }
}
