/*
 * Delivers a Bundle to PushHandlerService as an android.os.Message whose what field is the given
 * id. On Android 8.0 and later it binds to the service, sends the message over the PushDispatcher
 * binder interface and unbinds right after. On older versions it starts the service with the
 * message in the intent extra. Failures are swallowed, so callers get no sign of whether delivery
 * happened.
 */
package com.uc.push.accs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.uc.push.dispatcher.PushDispatcher;
import com.uc.push.dispatcher.PushHandlerService;
import com.uc.pushbase.ShellLog;

public final class AccsSender {

    public static void send(final Context context, int id, Bundle data) {

        try {
            ShellLog.e("AccsCallbackTools", "sendMessage " + Integer.toHexString(id) + " data = " + data);

            final Message message = Message.obtain();
            message.what = id;
            message.setData(data);
            final Intent intent = new Intent();
            intent.setClass(context, PushHandlerService.class);
            // Message is Parcelable, so it can travel as an intent extra, and the same intent
            // serves both the bind path and the start path.
            intent.putExtra("buildin_key_message", message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public final void onServiceConnected(ComponentName name, IBinder service) {
                        PushDispatcher dispatcher = PushDispatcher.Stub.asInterface(service);
                        try {
                            dispatcher.sendMessage(message);
                        } catch (RemoteException e) {
                            // ignore the exception
                        } finally {
                            // Unbinding in finally releases the connection after one send, whether
                            // or not the remote call threw.
                            context.unbindService(this);
                        }
                    }

                    @Override
                    public final void onServiceDisconnected(ComponentName name) {
                        // nop
                    }
                }, Context.BIND_AUTO_CREATE);
            } else {
                context.startService(intent);
            }
        } catch (Throwable throwable) {
            // ignore the throwable
        }
    }

}
