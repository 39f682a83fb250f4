package com.uc.push.dispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.uc.push.core.PushCore;

/**
 * Receives the messages AccsSender sends, over the binder (bound) or in the start intent under
 * "buildin_key_message", and hands them to PushCore.
 */
public class PushHandlerService extends Service {

    private final PushDispatcher.Stub mBinder = new PushDispatcher.Stub() {
        @Override
        public void sendMessage(Message message) {
            dispatch(message);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch((Message) intent.getParcelableExtra("buildin_key_message"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static void dispatch(Message message) {
        if (message != null) {
            PushCore.getInstance().dispatch(message);
        }
    }
}
