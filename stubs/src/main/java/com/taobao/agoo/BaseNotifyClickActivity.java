package com.taobao.agoo;

import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Agoo push SDK's notification click entry: keeps the vendor channels' message
 * parsers, which {@link BaseNotifyClick} asks for the payload of a vendor notification click.
 */
public class BaseNotifyClickActivity {

    static final Set<INotifyListener> sListeners = new CopyOnWriteArraySet<>();

    public static void addNotifyListener(INotifyListener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    public interface INotifyListener {
        /** The message body carried by a vendor notification click, or null if not this vendor's. */
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }
}
