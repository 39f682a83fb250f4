package com.uc.push.export;

import android.content.Intent;

public final class PushIntentHelper {

    private PushIntentHelper() {
    }

    /**
     * Whether the intent comes from a push notification click (see MessageHandler).
     */
    public static boolean isPushIntent(Intent intent) {
        return "uc_action_open_push".equals(intent.getAction()) || intent.hasExtra("key_push_msg");
    }
}
