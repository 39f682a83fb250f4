package com.uc.platform.account;

import androidx.collection.LruCache;

import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.webcontainer.WebContainerBridge;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web container service as the account area sees it: JS API registrations and the events sent
 * to pages are recorded.
 */
public class RecordingWebBridge implements WebContainerBridge {
    static final Map<String, JsSdkHandlerFactory> handlers = new ConcurrentHashMap<>();
    static final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Makes this the web container service (and clears the services other tests left cached).
     */
    public static void install() throws Exception {
        handlers.clear();
        events.clear();
        ServiceRegistry.InstanceHolder.getInstance().register(WebContainerBridge.class, RecordingWebBridge.class);
        clearServices();
    }

    public static void clearServices() throws Exception {
        java.lang.reflect.Field cache = ServiceManager2.class.getDeclaredField("serviceCache");
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(ServiceManager2.getInstance())).evictAll();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void openPage(String url) {
    }

    @Override
    public void sendEvent(String eventName, JSONObject data) {
        events.add(eventName + " " + data);
    }

    @Override
    public void dispatchJsCall(String[] names, JsSdkHandlerFactory factory) {
        for (String name : names) {
            handlers.put(name, factory);
        }
    }
}
