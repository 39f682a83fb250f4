/*
 * Handles the result of an agoo device registration. It logs the result with the stored utdid,
 * reports it to the push dispatcher through AccsSender, then forwards it to the wrapped IRegister
 * if one was given. Success and failure use the same message id and are told apart by the
 * buildin_key_is_success flag. Only success also reports the token to StatReporter.
 */
package com.uc.push.accs;

import android.content.Context;
import android.os.Bundle;

import com.taobao.agoo.IRegister;
import com.uc.pushbase.ShellLog;
import com.uc.pushbase.stat.StatReporter;

public final class AccsRegisterCallback extends IRegister {
    final String utdid;
    final Context context;
    final IRegister registerCallback;

    public AccsRegisterCallback(String utdid, Context context, IRegister registerCallback) {
        this.utdid = utdid;
        this.context = context;
        this.registerCallback = registerCallback;
    }

    @Override
    public final void onSuccess(String deviceToken) {
        StringBuilder sb = new StringBuilder("register success ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:");
        sb.append(this.utdid);
        sb.append(" token:");
        sb.append(deviceToken);
        ShellLog.i("AccsRegister", sb.toString());
        Bundle bundle = new Bundle();
        bundle.putBoolean("buildin_key_is_success", true);
        bundle.putString("buildin_key_channel", "accs");
        bundle.putString("buildin_key_payload", deviceToken);
        // The dispatcher message and the token report are both issued before the wrapped callback
        // is invoked.
        AccsSender.send(this.context, 15728643, bundle);
        StatReporter.getInstance();
        StatReporter.reportToken(deviceToken, "accs");
        if (this.registerCallback != null) {
            this.registerCallback.onSuccess(deviceToken);
        }
    }

    @Override
    public final void onFailure(String errCode, String errMsg) {
        StringBuilder sb = new StringBuilder("register fail ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:");
        sb.append(this.utdid);
        sb.append(" errCode:");
        sb.append(errCode);
        sb.append(" errMsg:");
        sb.append(errMsg);
        ShellLog.i("AccsRegister", sb.toString());
        Bundle bundle = new Bundle();
        bundle.putBoolean("buildin_key_is_success", false);
        bundle.putString("buildin_key_channel", "accs");
        // The error code uses the buildin_ prefix, but the message goes under the plain "errMsg"
        // key, so readers must use these exact keys.
        bundle.putString("buildin_key_error_code", errCode);
        bundle.putString("errMsg", errMsg);
        AccsSender.send(this.context, 15728643, bundle);
        if (this.registerCallback != null) {
            this.registerCallback.onFailure(errCode, errMsg);
        }
    }
}
