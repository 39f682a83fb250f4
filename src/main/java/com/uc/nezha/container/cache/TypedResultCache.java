package com.uc.nezha.container.cache;

import android.text.TextUtils;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.invoke.Result;
import com.uc.nezha.route.Handler2;
import com.uc.nezha.route.ListenerRegistry;
import com.uc.nezha.route.RouteTable;

/**
 * Cache that creates a handler per API object and registers it under the route of its type.
 *
 * @param <T> type of the API object
 */
public abstract class TypedResultCache<T> extends WeakResultCache<T> {

    /**
     * This is the route id passed to builder.withId. ChromeClientHandler uses 2 and
     * WebViewClientHandler uses 1.
     */
    private final int mType;

    public TypedResultCache(int type) {
        mType = type;
    }

    /**
     * Creates a handler that passes non-empty method names on to {@link #matchText}.
     *
     * @param builder route builder for the container
     * @param api the API object
     * @return the registered handler, or null
     */
    @Override
    protected final Handler2 computeResult(RouteTable.Builder builder, T api) {

        // Null input gives null, and lookup does not cache a null result.
        if (builder == null || api == null) {
            return null;
        }

        // The handler keeps a strong reference to api. It rejects a null or empty method before
        // matchText is called.
        Handler2 result = new Handler2() {
            @Override
            public <T> boolean handle(NezhaWebView runner, String method, Result<T> result,
                                        Object... params) {
                return !TextUtils.isEmpty(method) && matchText(api, method, result, params);
            }
        };

        // register under the route built for this type
        ListenerRegistry.Holder.getInstance()
                .register(builder.withId(mType).build().owner, result);
        // The instance returned here is the one registered above, so the cache and the registry
        // point to the same handler.
        return result;
    }

    /**
     * Handles a call of {@code method} on the API object.
     *
     * @return whether the call was consumed
     */
    public abstract boolean matchText(T container, String method, Result result,
                                        Object... params);
}
