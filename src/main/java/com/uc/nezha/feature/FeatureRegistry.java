/*
 * Creates one instance per configured feature class and starts them. The required order is
 * setConfig, then init, then startAll: init's Class.forName call runs Loader's static block, which
 * creates the instances. getFeature returns the created instance, or null.
 */
package com.uc.nezha.feature;

import java.util.concurrent.ConcurrentHashMap;

public final class FeatureRegistry {
    private static ConcurrentHashMap<Class<? extends FeatureBase>, FeatureBase> instances = new ConcurrentHashMap<>();
    private static FeatureConfig config;

    /**
     * 类加载时创建 config 中所有 Feature 的实例
     */
    static final class Loader {
        static {
            // Runs only once per class loader, so classes merged into config afterwards get no
            // instance and startAll skips them. A class listed twice is created once.
            for (Class<? extends FeatureBase> clazz : config.features) {
                if (instances.containsKey(clazz)) {
                    continue;
                }

                try {
                    FeatureBase b = FeatureFactory.create(clazz);
                    if (b != null) {
                        instances.put(clazz, b);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        private Loader() {
            // do nothing here.
        }
    }

    /**
     * Start all features.
     */
    public static void startAll() {
        for (Class<? extends FeatureBase> clazz : config.features) {
            FeatureBase feature = instances.get(clazz);
            if (feature == null) {
                continue;
            }

            try {
                // A throw here is caught so the remaining features still start.
                feature.start();
            } catch (Throwable t) {

            }
        }
    }

    public static void init() {
        try {
            Class.forName(Loader.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static <T extends FeatureBase> T getFeature(Class<T> clazz) {
        return (T) instances.get(clazz);
    }

    /**
     * 首次调用时设置 config，之后传入的 config 中的 Feature 会合并到已有 config 中
     */
    public static void setConfig(FeatureConfig cfg) {
        if (config == null) {
            // The first config is kept by reference, so later merges add to the caller's own list.
            // For example, [A, B] merged with [B, C] gives [A, B, C].
            config = cfg;
        } else {
            if (cfg == null) {
                return;
            }
            for (Class<? extends FeatureBase> c : cfg.features) {
                if (!config.features.contains(c)) {
                    config.features.add(c);
                }
            }
        }
    }
}
