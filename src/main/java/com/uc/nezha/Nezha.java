/*
 * A single Nezha instance owns the web core provider and a map of caches per class, and it can
 * look up plugins across the live containers. init creates and initializes the web core once, and
 * getWebCore returns it (null before init). getInstance(Class) resolves each cache lazily through
 * CacheRegistry, and getPlugins reads the container list that ContainerManager keeps.
 */
package com.uc.nezha;

import android.app.Application;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.adapter.WebCoreProvider;
import com.uc.nezha.adapter.impl.WebCoreService;
import com.uc.nezha.module.ModuleConfig;
import com.uc.nezha.container.ContainerManager;
import com.uc.nezha.container.cache.CacheRegistry;
import com.uc.nezha.container.cache.WeakResultCache;
import com.uc.nezha.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point: holds the web core service, the per-class caches and the plugin lookup.
 */
public final class Nezha {

    private final Map<Class<?>, WeakResultCache> cacheByClass =
            new ConcurrentHashMap<>();
    public         WebCoreProvider               webCore       =    null;

    /**
     * Only the first call creates WebCoreService, so later calls with another config change
     * nothing. Both static synchronized methods share one lock, so getWebCore waits until init has
     * finished.
     */
    public static synchronized void init(Application app, ModuleConfig config) {
        if (InstanceHolder.getInstance().webCore == null) {
            InstanceHolder.getInstance().webCore = new WebCoreService(app);
            InstanceHolder.getInstance().webCore.init(null, config);
        }
    }

    public static <T extends WeakResultCache> T getInstance(Class<T> clz) {
        WeakResultCache inst = InstanceHolder.getInstance().cacheByClass.get(clz);
        if (inst != null) {
            return (T) inst;
        } else {
            // On a miss the lookup resolves under the map's lock. A null result is not stored, so
            // the next call for that class resolves again. The cast is unchecked, so a mismatched
            // type fails where the caller assigns it.
            synchronized (InstanceHolder.getInstance().cacheByClass) {
                inst = CacheRegistry.resolve(clz);
                if (inst != null) {
                    InstanceHolder.getInstance().cacheByClass.put(clz, inst);
                }
                return (T) inst;
            }
        }
    }

    /**
     * Each call builds a new list in container order and skips containers that return null. The
     * list is empty when no container has the plugin.
     */
    public static <T extends Plugin> List<T> getPlugins(Class<T> clz) {
        List<T> plugins = new ArrayList<>();
        for (NezhaWebView container : ContainerManager.ManagerHolder.instance.containers) {
            T plugin = container.getPlugin(clz);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    public static synchronized WebCoreProvider getWebCore() {
        return InstanceHolder.getInstance().webCore;
    }

    public static final class InstanceHolder {

        private static Nezha instance = new Nezha();

        public static Nezha getInstance() {
            return instance;
        }
    }
}
