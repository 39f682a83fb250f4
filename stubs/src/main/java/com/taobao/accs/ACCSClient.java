package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ACCS SDK's client. init keeps a client per config tag and fills the network
 * layer's app context; no connection is opened, so binding the app answers success on the main
 * thread.
 */
public final class ACCSClient {

    private static final Map<String, ACCSClient> sClients = new ConcurrentHashMap<>();

    private final AccsClientConfig config;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void init(Context context, AccsClientConfig config) {
        anet.channel.n.q.context = context.getApplicationContext();
        sClients.put(config.getTag(), new ACCSClient(config));
    }

    public static ACCSClient getAccsClient(String tag) {
        ACCSClient client = sClients.get(tag);
        if (client == null) {
            throw new IllegalStateException("ACCSClient not init, tag: " + tag);
        }
        return client;
    }

    public void bindApp(String userInfo, final IAppReceiver receiver) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.onBindApp(200);
                }
            }
        });
    }
}
