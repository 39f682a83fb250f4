/*
 * Reads the push payload extra from a notification-click intent and reports a fixed source tag for
 * it.
 */
package com.uc.push.oppo;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.ShellLog;

public final class OppoMsgParser implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (null != intent) {
            String msg = null;
            // Any throwable while reading the extra is logged and null is returned; a null intent
            // also yields null.
            try {
                msg = intent.getStringExtra("oppo_payload");
                ShellLog.i("OppoMsgParseImpl", "parseMsgFromIntent", "msg", msg);
            } catch (Throwable e) {
                ShellLog.e("OppoMsgParseImpl", "parseMsgFromIntent", e);
            }
            return msg;
        } else {
            ShellLog.e("OppoMsgParseImpl", "parseMsgFromIntent null");
        }
        return null;
    }

    @Override
    public String getMsgSource() {
        // Constant source tag returned for every message this parser handles.
        return "oppo";
    }
}
