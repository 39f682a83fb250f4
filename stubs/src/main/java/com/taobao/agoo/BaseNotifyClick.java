package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Agoo push SDK's notification click helper. A click intent carrying a message
 * (the Agoo "body" extra, or a payload a registered vendor parser reads) is handed to onMessage
 * with the message under "body" and its source under "message_source".
 */
public abstract class BaseNotifyClick {

    public void onCreate(Context context, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        if (intent.hasExtra("body")) {
            onMessage(intent);
            return;
        }
        for (BaseNotifyClickActivity.INotifyListener listener : BaseNotifyClickActivity.sListeners) {
            String body = listener.parseMsgFromIntent(intent);
            if (body != null) {
                Intent msg = new Intent(intent);
                msg.putExtra("body", body);
                msg.putExtra("message_source", listener.getMsgSource());
                onMessage(msg);
                return;
            }
        }
    }

    public abstract void onMessage(Intent intent);
}
