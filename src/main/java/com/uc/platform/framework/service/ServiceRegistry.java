package com.uc.platform.framework.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps service interfaces to their implementation classes and creates instances of them.
 */
public final class ServiceRegistry {

    /**
     * Key is the interface callers ask for; value is the class built for it.
     */
    private Map<Class<? extends Service>, Class<? extends Service>> serviceMap = new HashMap<>();

    private ServiceRegistry() {
    }

    /**
     * Builds a new instance on every call, so caching is up to the caller. The implementation
     * needs an accessible no-argument constructor. An unregistered interface throws; a failed
     * reflective construction also throws, carrying the underlying cause.
     */
    protected final <T extends Service> T instantiate(Class<? extends Service> service) {

        Class<? extends Service> implClass = serviceMap.get(service);
        T instance = null;

        if (implClass == null) {
            throw new RuntimeException("service not found! " + service.getName());
        }

        try {
            instance = (T) implClass.newInstance();
            instance.initialize();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException("service create failed! " + implClass.getName(), e);
        }

        return instance;
    }

    /**
     * Registering the same interface again replaces the earlier implementation class.
     */
    public final void register(Class<? extends Service> service, Class<? extends Service> implClass) {
        serviceMap.put(service, implClass);
    }

    /**
     * The registry is created when this holder class is first loaded.
     */
    public static final class InstanceHolder {
        private static final ServiceRegistry instance = new ServiceRegistry();

        public static ServiceRegistry getInstance() {
            return instance;
        }
    }
}
