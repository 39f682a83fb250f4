/*
 * LRU cache of service instances keyed by service class, capped at ten entries.
 */
package com.uc.platform.framework.service;

import androidx.collection.LruCache;

public final class ServiceCache extends LruCache<Class<? extends Service>, Service> {
    public ServiceCache() {
        super(10);
    }
}
