/*
 * Resolves an object in two reflective steps from a business target and a key. The class
 * registered for the target is instantiated as a ClassMapProvider, and its map is asked for the
 * key. The mapped class is then instantiated with its no-argument constructor and returned, so
 * each call builds new instances. An unknown target or key, a null map, or any reflection or cast
 * failure gives null.
 */
package com.uc.framework.fileupdown.upload.provider;

import java.util.HashMap;
import java.util.Map;

public final class ServiceLocator {

    /**
     * Static and unsynchronized, shared by every session; registering a target again replaces its
     * earlier class.
     */
    private static final HashMap<String, Class> classes = new HashMap<>();

    public static void register(String target, Class classMapProviderClazz) {
        classes.put(target, classMapProviderClazz);
    }

    public static Object create(String target, String key) {
        Class clazz = classes.get(target);
        if (clazz == null)
            return null;

        try {
            ClassMapProvider classMapProvider = (ClassMapProvider) clazz.newInstance();
            if (classMapProvider == null)
                return null;

            Map<String, Class> classMap = classMapProvider.getClassMap();
            if (classMap == null)
                return null;

            Class providerClass = classMap.get(key);
            if (providerClass == null)
                return null;

            return providerClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
