/*
 * Feature that, once started, listens for WebView events and sends a new PluginEvent to the
 * WebView's ShellBridgePlugin after a plugin loads. Its static helpers let business code push an
 * event to every live JsSdk connector. They also register handler factories for service names
 * without replacing ones already registered.
 */
package com.uc.nezha.feature.jssdk;

import android.text.TextUtils;

import com.uc.base.jssdk.ConnectorRegistry;
import com.uc.base.jssdk.HandlerRegistry;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.WebBridgeConnector;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.invoke.Result;
import com.uc.nezha.route.Handler2;
import com.uc.nezha.route.ListenerRegistry;
import com.uc.nezha.route.RouteTable;
import com.uc.nezha.feature.FeatureBase;
import com.uc.nezha.plugin.a.PluginEvent;
import com.uc.nezha.plugin.jsbridge.ShellBridgePlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class WebViewEventFeature extends FeatureBase {
    @Override
    public final void onStart() {
        // Registers the listener for every container (id 0) under the type-16 container events.
        RouteTable.Builder builder = RouteTable.newBuilder().anyId();
        // The listener field is initialized at construction, so it is already non-null when start
        // calls onStart.
        ListenerRegistry.Holder.getInstance().register(builder.byIndex(4, "onWebViewEvent_4").withId(16).build().owner, listener);
    }

    @Override
    public final String[] getDependencies() {
        // An empty array names no other feature.
        return new String[0];
    }

    /**
     * 监听 WebView 事件
     */
    Handler2 listener = new Handler2() {
        @Override
        public final <T> boolean handle(NezhaWebView webView, String id, Result<T> result, Object... args) {
            // A null or empty id skips all work, and the method returns false on every path.
            if (!TextUtils.isEmpty(id)) {
                // Any throw from the plugin lookup or from sending is swallowed, so the caller
                // still gets false.
                try {

                    // After a plugin loads, the WebView's ShellBridgePlugin, if present, receives a new
                    // PluginEvent.
                    if ("container_afterLoadPlugin".equals(id)) { // 插件加载完成后向插件发送事件
                        ShellBridgePlugin host = webView.getPlugin(ShellBridgePlugin.class);
                        if (host != null) {
                            host.sendEvent(new PluginEvent());
                        }
                    }
                } catch (Throwable t) {

                }
            }
            return false;
        }
    };

    /**
     * 由业务侧通知 JsSdk 事件
     */
    public static void broadcastEvent(String event, JSONObject msg) {
        // 事件通知发送到所有的 WebView 上
        ConnectorRegistry connectors = JsSdkManager.Holder.getInstance().context.connectors;

        // The values are copied before the loop, so connectors added or removed during dispatch do
        // not disturb the iteration.
        List<WeakReference<WebBridgeConnector>> webBridgeConnectors = new ArrayList<WeakReference<WebBridgeConnector>>(connectors.connectorMap.values());
        for (WeakReference<WebBridgeConnector> item : webBridgeConnectors) {
            WebBridgeConnector connector = null;
            // A null entry, or a reference whose connector was already collected, is skipped.
            if (item != null) {
                connector = item.get();
            }
            if (connector != null) {
                JsSdkManager.Holder.getInstance();
                connector.dispatcher.checkState();
                connector.dispatcher.dispatchEvent(event, msg);
            }
        }
    }

    /**
     * 注册 services 对应的处理模块，已注册的 service 不会被覆盖
     */
    public static void registerHandlers(String[] services, JsSdkHandlerFactory modules) {
        HandlerRegistry proxies = JsSdkManager.Holder.getInstance().handlerRegistry;
        // Null services or null modules leave the registry unchanged.
        if (services == null || modules == null) {
            return;
        }

        List<String> serviceList = Arrays.asList(services);
        if (serviceList != null) {
            for (String service : serviceList) {
                if (!TextUtils.isEmpty(service)) {
                    // putIfAbsent keeps the first factory: registering "a" with F1 and then with
                    // F2 leaves F1. Null or empty names are skipped.
                    proxies.getHandlers().putIfAbsent(service, modules);
                }
            }
        }
    }

    @Override
    public final void onChanged(String newValue) {
    }
}
