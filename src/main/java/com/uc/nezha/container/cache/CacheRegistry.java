package com.uc.nezha.container.cache;

/**
 * Creates the single handler cache of a class through its no-arg constructor; Nezha keeps it.
 */
public final class CacheRegistry {

    /**
     * Returns null when the class cannot be instantiated, so Nezha stores nothing and tries again.
     */
    public static <T extends WeakResultCache> T resolve(Class<T> clz) {
        try {
            return clz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private CacheRegistry() {
    }
}
