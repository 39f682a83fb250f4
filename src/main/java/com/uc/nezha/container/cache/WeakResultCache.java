package com.uc.nezha.container.cache;

import android.util.SparseArray;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.route.Handler2;
import com.uc.nezha.route.RouteTable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Caches route handlers per API object, holding them weakly. */
public abstract class WeakResultCache<T> {

    /** Entries keyed by the hash code of the API object. */
    private SparseArray<CacheEntry> entries = new SparseArray<>();

    /**
     * Returns the cached handler for {@code api}, or creates one for {@code container}.
     * Entries whose handler has been collected are dropped.
     *
     * @param container the calling container
     * @param api the API object
     * @return the handler, or null
     */
    public final Handler2 lookup(NezhaWebView container, T api) {
        // A null container returns null without touching the cache. The api must not be null,
        // because its hash code is read below.
        if (container == null) {
            return null;
        }

        // Entries are keyed by the api's hash code alone. Two api objects with equal hash codes
        // share one entry, which is reused only by the container that created it.
        CacheEntry cacheEntry = entries.get(api.hashCode());
        // An entry whose handler has been collected counts as a miss, and a new handler is built.
        if (cacheEntry != null && cacheEntry.container == container.hashCode()
                && cacheEntry.resultRef.get() != null) {
            return cacheEntry.resultRef.get();
        }

        RouteTable.Builder builder = RouteTable.newBuilder();
        Handler2 result = computeResult(builder.ofAdapters(container), api);
        // A null result is not cached, so computeResult runs again on the next lookup.
        if (result != null) {
            entries.put(api.hashCode(), new CacheEntry(container.hashCode(), result));
        }

        // The keys are gathered first and removed afterwards, because removing while indexing
        // would shift the later entries.
        List<Integer> deletedKeys = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.valueAt(i).resultRef.get() == null) {
                deletedKeys.add(entries.keyAt(i));
            }
        }

        for (Integer deletedKey : deletedKeys) {
            entries.remove(deletedKey);
        }

        return result;
    }

    /**
     * Creates the handler for {@code api}.
     * @param builder route builder for the container
     * @param api the API object
     * @return the handler, or null
     */
    protected abstract Handler2 computeResult(RouteTable.Builder builder, T api);

    static final class CacheEntry {

        int                    container;

        /**
         * The reference is weak, so this cache alone never keeps a handler alive.
         */
        WeakReference<Handler2> resultRef;

        CacheEntry(int container, Handler2 result) {
            this.container = container;
            this.resultRef = new WeakReference<>(result);
        }
    }
}
