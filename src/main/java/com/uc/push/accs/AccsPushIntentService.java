/*
 * Receives agoo push messages and sends each one's body and source, tagged with the "accs"
 * channel, to the push dispatcher through AccsSender. The registration and error callbacks are
 * deprecated and left empty.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.agoo.TaobaoBaseIntentService;
import com.uc.pushbase.ShellLog;

public class AccsPushIntentService extends TaobaoBaseIntentService {


    @Override
    @Deprecated
    public void onRegistered(Context context, String s) {

    }

    @Override
    @Deprecated
    public void onUnregistered(Context context, String s) {

    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Either extra may be absent, in which case the null is stored in the Bundle as it is and
        // sent on.
        String result = intent.getStringExtra("body");
        String source = intent.getStringExtra("message_source");
        Bundle data = new Bundle();
        data.putString("buildin_key_channel", "accs");
        data.putString("buildin_key_channel_source", source);
        data.putString("buildin_key_payload", result);
        ShellLog.e("AccsPushIntentService", "log ID_PASS_THROUGH_MESSAGE  data = " + data);
        AccsSender.send(context, 15728640, data);
    }

    @Override
    @Deprecated
    public void onError(Context context, String s) {

    }
}
