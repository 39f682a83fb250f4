package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Agoo push SDK's message service base: each intent the SDK delivers to the
 * service named in {@link TaobaoRegister#setAgooMsgReceiveService} is handed to onMessage.
 */
public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);

    public abstract void onRegistered(Context context, String token);

    public abstract void onUnregistered(Context context, String token);

    public abstract void onError(Context context, String error);
}
