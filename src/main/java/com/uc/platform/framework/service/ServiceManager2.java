/*
 * Creates services lazily through the ServiceRegistry singleton and keeps them in a ten-entry LRU
 * cache, all behind one shared instance. appContext must be set before the first lookup that
 * misses the cache, or that lookup throws.
 */
package com.uc.platform.framework.service;

import android.content.Context;

/**
 * Hands out service instances, creating them through {@link ServiceRegistry} on first use.
 */
public final class ServiceManager2 {

    private ServiceCache serviceCache = new ServiceCache();

    public Context appContext;

    private ServiceManager2() {
    }

    public final <T extends Service> T getService(Class<T> service) {
        // A service evicted from the cache after ten others are used is built again on a later
        // call, so callers can get a new instance.
        T instance = (T) serviceCache.get(service);
        if (instance == null) {
            // check again under the lock so a service is only created once
            synchronized (this) {
                instance = (T) serviceCache.get(service);
                if (instance == null) {
                    if (appContext == null) {
                        throw new RuntimeException("appContext is null, plz init first");
                    }
                    instance = ServiceRegistry.InstanceHolder.getInstance().instantiate(service);
                    serviceCache.put(service, instance);
                }
            }
        }
        return instance;
    }

    public static ServiceManager2 getInstance() {
        return InstanceHolder.instance;
    }

    public static final class InstanceHolder {
        /**
         * The JVM creates the instance when InstanceHolder is first used, which makes the
         * singleton lazy and thread-safe.
         */
        private static final ServiceManager2 instance = new ServiceManager2();

        public static ServiceManager2 getInstance() {
            return instance;
        }
    }
}
