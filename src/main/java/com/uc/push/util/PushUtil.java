package com.uc.push.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class PushUtil {

    private PushUtil() {
    }

    /**
     * Whether the user lets this app show notifications (the push permission reported in stats).
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
