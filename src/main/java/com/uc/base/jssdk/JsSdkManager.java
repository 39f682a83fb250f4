/*
 * Singleton that holds the shared JsSdk state: one connector registry, one handler registry, one
 * bridge registry and one dispatcher that receives this manager. It also holds the host's config,
 * service hub and thread delegate. Pages register a JsBridge by id in BridgeRegistry, which also
 * puts the bridge's event connector into SdkContext.connectors under the same id. prepare installs
 * a default thread delegate only if the host has not set one.
 */
package com.uc.base.jssdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JsSdk 入口：处理模块注册表、分发器、各页面的 bridge 与事件通道、宿主提供的服务。
 */
public final class JsSdkManager {
    /**
     * Created eagerly when the class loads; both getInstance methods return this one object.
     */
    public static final JsSdkManager INSTANCE = new JsSdkManager();

    public static final class Holder {
        public static JsSdkManager getInstance() {
            return INSTANCE;
        }
    }

    public static JsSdkManager getInstance() {
        return INSTANCE;
    }

    public final SdkContext context = new SdkContext();

    public final HandlerRegistry handlerRegistry = new HandlerRegistry();

    public final BridgeRegistry bridges = new BridgeRegistry();

    public final JsApiDispatcher dispatcher = new JsApiDispatcher(this);

    public Object apiConfig;

    public BusinessService serviceHub;

    public ThreadDelegate serviceBridge;

    private JsSdkManager() {
    }

    /**
     * 宿主尚未设置 serviceBridge 时，UI 线程用主线程 Looper，后台用 AsyncTask 线程池。
     */
    public final synchronized void prepare() {
        // A delegate the host set earlier is kept; prepare only fills the gap, and the lock makes
        // a single default win under concurrent calls.
        if (serviceBridge != null) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        serviceBridge = new ThreadDelegate() {
            @Override
            public void runOnUiThread(Runnable command) {
                // On the main thread the command runs inline, so it is done when the call returns;
                // any other thread posts it and returns at once.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    command.run();
                } else {
                    mainHandler.post(command);
                }
            }

            @Override
            public void runInBackground(Runnable command) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(command);
            }
        };
    }

    public static final class SdkContext {
        public final ConnectorRegistry connectors = new ConnectorRegistry();
    }

    /**
     * bridge id → 页面的 bridge；注册 bridge 同时登记它的事件通道。
     */
    public final class BridgeRegistry {
        /**
         * Weak values: the map never keeps a page's bridge alive, and get returns null once the
         * bridge is collected or if the id was never registered.
         */
        private final Map<Integer, WeakReference<JsBridge>> bridgeMap =
                new ConcurrentHashMap<Integer, WeakReference<JsBridge>>();

        public final void register(int id, JsBridge bridge) {
            bridgeMap.put(id, new WeakReference<JsBridge>(bridge));
            // The connector is held weakly here too, so it lives only through the bridge's own
            // field. Registering the same id again replaces both entries.
            context.connectors.connectorMap.put(id, new WeakReference<WebBridgeConnector>(bridge.connector));
        }

        public final JsBridge get(int id) {
            WeakReference<JsBridge> ref = bridgeMap.get(id);
            return ref == null ? null : ref.get();
        }
    }
}
