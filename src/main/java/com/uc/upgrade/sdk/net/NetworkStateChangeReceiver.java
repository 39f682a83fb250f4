/*
 * A single process-wide receiver. Once init registers it for connectivity broadcasts, each
 * broadcast refreshes NetworkUtils with the broadcast's context and tells every listener added
 * through getInstance whether the network is up and whether it is Wi-Fi. Listeners sit in a
 * copy-on-write list, so a broadcast can go through them while others are being added.
 */
package com.uc.upgrade.sdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听系统网络变化广播，通知给各个 NetworkChangeListener
 */
public final class NetworkStateChangeReceiver extends BroadcastReceiver {
    private static final NetworkStateChangeReceiver sInstance = new NetworkStateChangeReceiver();
    private static Context sRegisteredContext;

    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Registers only when the application context differs from the last one registered, so
        // repeated init calls in one app register once.
        if (sRegisteredContext == app) {
            return;
        }
        app.registerReceiver(sInstance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sRegisteredContext = app;
    }

    public static NetworkStateChangeReceiver getInstance() {
        return sInstance;
    }

    public void addListener(NetworkChangeListener listener) {
        // Adding a listener that is already present, by equals, keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.init(context);
        boolean available = NetworkUtils.isConnected();
        // netType is 0 only for a connected Wi-Fi network; while offline, the listeners get
        // available false and netType 1.
        int netType = NetworkUtils.isWifi() ? 0 : 1;
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(available, netType);
        }
    }
}
