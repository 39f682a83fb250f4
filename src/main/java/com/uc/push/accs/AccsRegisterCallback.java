package com.uc.push.accs;

import android.content.Context;
import android.os.Bundle;

import com.taobao.agoo.IRegister;
import com.uc.pushbase.ShellLog;
import com.uc.pushbase.stat.StatReporter;

/**
 * Registration callback. It reports the outcome to PushHandlerService, then forwards it to the
 * wrapped callback if one is set.
 */
public final class AccsRegisterCallback extends IRegister {
    final String utdid;
    final Context context;
    final IRegister registerCallback;

    public AccsRegisterCallback(String str, Context context, IRegister iRegister) {
        this.utdid = str;
        this.context = context;
        this.registerCallback = iRegister;
    }

    @Override
    public final void onSuccess(String str) {
        StringBuilder sb = new StringBuilder("register success ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:");
        sb.append(this.utdid);
        sb.append(" token:");
        sb.append(str);
        ShellLog.i("AccsRegister", sb.toString());
        Bundle bundle = new Bundle();
        bundle.putBoolean("buildin_key_is_success", true);
        bundle.putString("buildin_key_channel", "accs");
        bundle.putString("buildin_key_payload", str);
        // Id 0xF00003 carries the registration result; on success the payload is the token.
        AccsSender.send(this.context, 15728643, bundle);
        StatReporter.getInstance();
        // The token is reported to stats only on success.
        StatReporter.reportToken(str, "accs");
        // The wrapped callback runs last, after the result has been sent and the token reported.
        if (this.registerCallback != null) {
            this.registerCallback.onSuccess(str);
        }
    }

    @Override
    public final void onFailure(String str, String str2) {
        StringBuilder sb = new StringBuilder("register fail ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:");
        sb.append(this.utdid);
        sb.append(" errCode:");
        sb.append(str);
        sb.append(" errMsg:");
        sb.append(str2);
        ShellLog.i("AccsRegister", sb.toString());
        Bundle bundle = new Bundle();
        bundle.putBoolean("buildin_key_is_success", false);
        bundle.putString("buildin_key_channel", "accs");
        bundle.putString("buildin_key_error_code", str);
        // This key is "errMsg", without the buildin_key_ prefix the other keys use, so readers
        // must use that exact name.
        bundle.putString("errMsg", str2);
        AccsSender.send(this.context, 15728643, bundle);
        if (this.registerCallback != null) {
            this.registerCallback.onFailure(str, str2);
        }
    }
}
