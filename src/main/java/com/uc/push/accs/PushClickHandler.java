/*
 * Turns agoo notification clicks and in-app open-push intents into a single onPushMessage call
 * that subclasses implement. onMessage runs on the thread ThreadUtil posts to. It parses the JSON
 * "body" extra, tags the message with its source, records it in PushRecorder and delivers it. The
 * activity hooks handle intents whose action is "uc_action_open_push" themselves and leave all
 * others to the base class.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.agoo.BaseNotifyClick;
import com.uc.push.model.PushMessage;
import com.uc.push.recorder.PushRecorder;
import com.uc.push.util.ThreadUtil;
import com.uc.push.util.json.JsonSerializer;
import com.uc.pushbase.ShellLog;

public abstract class PushClickHandler extends BaseNotifyClick {

    @Override
    public void onMessage(final Intent intent) {
        ThreadUtil.post(new Runnable() {
            @Override
            public final void run() {
                // Every path through this task ends in exactly one onPushMessage call. A missing
                // intent or extras, an empty body or a parse failure each deliver null, so
                // subclasses must accept null.
                if (intent == null || intent.getExtras() == null) {
                    onPushMessage(null);
                    return;
                }

                final String payload = intent.getExtras().getString("body");
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        final PushMessage msg = JsonSerializer.fromJson(payload, PushMessage.class);
                        // channel has no JSON key, so it is filled in here after parsing.
                        msg.channel = intent.getExtras().getString("message_source");
                        PushRecorder.getInstance().record(msg);
                        onPushMessage(msg);
                        return;
                    } catch (Exception e) {
                        ShellLog.e("BaseClickNotifyHandler",
                                "Push message parse error, origin payload is " + payload + ", exception is " + e);
                    }
                }
                onPushMessage(null);
            }
        });
    }

    @Override
    public void onCreate(Context context, Intent intent) {
        ShellLog.e("BaseClickNotifyHandler", "Activity onCreate " + intent);
        // A true result means the intent was consumed, and the base class never sees it.
        if (!handleOpenPushIntent(intent)) {
            super.onCreate(context, intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        ShellLog.e("BaseClickNotifyHandler", "Activity onNewIntent " + intent);
        if (!handleOpenPushIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    private boolean handleOpenPushIntent(Intent intent) {
        if (TextUtils.equals(intent.getAction(), "uc_action_open_push")) {
            final String payload = intent.getStringExtra("key_push_msg");
            final PushMessage msg = JsonSerializer.fromJson(payload, PushMessage.class);
            PushRecorder.getInstance().record(msg);
            onPushMessage(msg);
            return true;
        }
        return false;
    }

    public abstract void onPushMessage(PushMessage msg);
}
