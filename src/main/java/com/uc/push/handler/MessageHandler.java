/*
 * Called by PushCore for each dispatched message. It shows a notification for payload messages and
 * logs registration results. Any other id is ignored.
 */
package com.uc.push.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.belnotec.ddlearn.R;
import com.uc.push.model.PushMessage;
import com.uc.push.util.json.JsonSerializer;
import com.uc.pushbase.ShellLog;

/**
 * Shows each pass-through message (0xF00000) as a notification; its click opens the external
 * activity with action uc_action_open_push and the payload under key_push_msg. Registration
 * results (0xF00003) are logged.
 */
public class MessageHandler {

    /**
     * Public so other code can refer to the same channel.
     */
    public static final String CHANNEL_ID = "push_message";
    private static final String TAG = "PushMessageHandler";

    private final Context mContext;
    private final String mExternalActivity;

    public MessageHandler(Context context, String externalActivity) {
        mContext = context;
        mExternalActivity = externalActivity;
    }

    public void handle(Message message) {
        if (message.what == 0xF00000) {
            // The payload is the JSON string stored under buildin_key_payload.
            notify(message.getData().getString("buildin_key_payload"));
        } else if (message.what == 0xF00003) {
            ShellLog.i(TAG, "register result", message.getData());
        }
    }

    private void notify(String payload) {
        PushMessage msg;
        try {
            // A payload the serializer rejects with IllegalArgumentException is logged and
            // dropped. Any other exception propagates to the dispatcher.
            msg = JsonSerializer.fromJson(payload, PushMessage.class);
        } catch (IllegalArgumentException e) {
            ShellLog.e(TAG, "drop message, payload is", payload, e);
            return;
        }
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs for every message, but a channel whose id already exists is not created again.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id comes from msgId, or from the whole payload when msgId is null. Two messages with
        // the same msgId share an id, so the later one replaces the earlier notification.
        int id = (msg.msgId != null ? msg.msgId : payload).hashCode();
        Intent intent = new Intent("uc_action_open_push")
                .setClassName(mContext, mExternalActivity)
                .putExtra("key_push_msg", payload)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code id keeps separate PendingIntents per notification, and
        // FLAG_UPDATE_CURRENT puts the newest payload into a reused one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
