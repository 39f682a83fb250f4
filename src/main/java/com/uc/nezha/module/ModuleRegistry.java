/*
 * Creates and initializes the modules listed in a config. setConfig must come before init, which
 * loads Loader to create one instance per class. initAll then calls initialize on each module in
 * config order.
 */
package com.uc.nezha.module;

import java.util.concurrent.ConcurrentHashMap;

public final class ModuleRegistry {
    private static ConcurrentHashMap<Class<? extends ModuleBase>, ModuleBase> instances = new ConcurrentHashMap<>();
    private static ModuleConfig config;

    /**
     * 类加载时创建 config 中所有模块的实例
     */
    static final class Loader {
        static {
            // Runs once per class loader. A duplicate class gets one instance, and a class whose
            // creation throws simply gets no instance.
            for (Class<? extends ModuleBase> clazz : config.modules) {
                if (instances.containsKey(clazz)) {
                    continue;
                }

                try {
                    ModuleBase obj = ModuleFactory.create(clazz);
                    if (obj != null) {
                        instances.put(clazz, obj);
                    }
                } catch (Throwable t) {

                }
            }
        }

        private Loader() {
            // do nothing here.
        }
    }

    public static void initAll() {
        for (Class<? extends ModuleBase> clazz : config.modules) {
            ModuleBase obj = instances.get(clazz);
            if (obj == null) {
                continue;
            }

            try {
                if (!obj.initialized) {
                    obj.initialize();
                    // Set only after initialize returns, so a module that throws is retried by the
                    // next initAll. A duplicate entry in config is not initialized twice.
                    obj.initialized = true;
                }
            } catch (Throwable t) {

            }
        }
    }

    public static void init() {
        try {
            Class.forName(Loader.class.getName());
        } catch (ClassNotFoundException e) {
            // ignore
        }
    }

    public static void setConfig(ModuleConfig cfg) {
        // Replaces any earlier config instead of merging into it.
        config = cfg;
    }

    public static <T extends ModuleBase> T getInstance(Class<T> clazz) {
        return (T) instances.get(clazz);
    }
}
