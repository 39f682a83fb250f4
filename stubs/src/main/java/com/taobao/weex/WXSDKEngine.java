package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Weex SDK's engine entry (com.taobao.weex, not served by any registry; the real
 * engine runs JavaScript natively). This one runs no JavaScript: it keeps the adapters it is
 * initialised with and the module and component registries, by name.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();
    private static volatile boolean sInitialized;

    public static void initialize(Application application, InitConfig config) {
        WXSDKManager.getInstance().setInitConfig(application, config);
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || name.isEmpty() || moduleClass == null) {
            throw new WXException("invalid module: " + name);
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree) throws WXException {
        if (type == null || type.isEmpty() || clazz == null) {
            throw new WXException("invalid component: " + type);
        }
        sComponents.put(type, clazz);
        return true;
    }

    /** The module class registered under the name, or null. */
    public static Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    /** The component class registered for the type, or null. */
    public static Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }
}
