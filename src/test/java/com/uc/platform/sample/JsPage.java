/*
 * Stands in for a web page that hosts the JS SDK. The constructor starts WebHost, gives
 * ServiceManager2 the application and registers the web container implementation. It then creates
 * a JsBridge from the SDK manager's dispatcher and API config and registers it under its id. Tests
 * call the bridge through shell, and whatever the bridge sends back is appended to calls as a
 * string.
 */
package com.uc.platform.sample;

import com.uc.base.jssdk.JsBridge;
import com.uc.base.jssdk.JsBridgeHost;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.ShellJsInterface;
import com.uc.nezha.WebHost;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.webcontainer.WebContainerImpl;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page in the web container: records the callbacks ("id status result") and events
 * ("event name params") the JS SDK sends it. The container is started with its event feature.
 */
public final class JsPage implements JsBridgeHost {
    /**
     * CopyOnWriteArrayList lets appends from any thread go ahead while a test reads or iterates
     * the list.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final ShellJsInterface shell;

    public JsPage() {
        WebHost.start();
        ServiceManager2.getInstance().appContext = RuntimeEnvironment.getApplication();
        // Must come before container(), because the service lookup throws for an interface with no
        // registration.
        ServiceRegistry.InstanceHolder.getInstance().register(WebContainerBridge.class, WebContainerImpl.class);
        JsSdkManager manager = JsSdkManager.Holder.getInstance();
        JsBridge bridge = new JsBridge(this, manager.dispatcher, manager.apiConfig, hashCode());
        manager.bridges.register(bridge.id, bridge);
        shell = new ShellJsInterface(bridge);
    }

    public static WebContainerBridge container() {
        // Each call goes through the process-wide ServiceManager2, which returns the same cached
        // instance after the first lookup.
        return ServiceManager2.getInstance().getService(WebContainerBridge.class);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
    }

    @Override
    public String getUrl() {
        // A fixed URL, which the bridge sees as the current page's address.
        return "https://page.test/a.html";
    }

    @Override
    public void fireEvent(String event, JSONObject params) {
        calls.add("event " + event + " " + params);
    }

    @Override
    public void invokeCallback(String callbackId, int status, String response) {
        calls.add(callbackId + " " + status + " " + response);
    }
}
