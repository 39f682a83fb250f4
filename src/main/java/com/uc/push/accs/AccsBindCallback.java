package com.uc.push.accs;

import com.taobao.accs.IAppReceiver;
import com.uc.pushbase.ShellLog;

import java.util.Map;

/**
 * Only logs bind results. It declares no services and returns null for both service lookups.
 */
public final class AccsBindCallback implements IAppReceiver {
    @Override
    public final void onBindApp(int i) {
        ShellLog.i("AccsRegister", "onBindApp ".concat(String.valueOf(i)));
    }

    @Override
    public final void onBindUser(String str, int i) {
    }

    @Override
    public final void onUnbindApp(int i) {
    }

    @Override
    public final void onUnbindUser(int i) {
    }

    @Override
    public final void onData(String str, String str2, byte[] bArr) {
    }

    @Override
    public final Map<String, String> getAllServices() {
        return null;
    }

    @Override
    public final String getService(String str) {
        return null;
    }

    @Override
    public final void onSendData(String str, int i) {
    }
}
