/*
 * Tracks live containers and routes their callbacks to the handlers kept in ListenerRegistry. The
 * five public hooks all forward to one private dispatcher. The dispatcher gathers the handlers
 * registered for the container's hash code and for key 0, by method name and by type, and calls
 * them in that order until one returns true. onCreated tears a container down: it removes the
 * container from the list, sends container_destroy through chromeHook, drops the container's
 * registry entry and clears the adapter's listeners.
 */
package com.uc.nezha.container;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.adapter.impl.NezhaWebViewAdapter;
import com.uc.nezha.invoke.Invoker;
import com.uc.nezha.invoke.Mode16Invoker;
import com.uc.nezha.invoke.Mode8Invoker;
import com.uc.nezha.invoke.Mode4Invoker;
import com.uc.nezha.invoke.Mode2Invoker;
import com.uc.nezha.invoke.Mode1Invoker;
import com.uc.nezha.invoke.Result;
import com.uc.nezha.route.Handler2;
import com.uc.nezha.route.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

/** Keeps the live containers and dispatches their calls to the registered handlers. */
public final class ContainerManager implements NezhaWebView.Listener {

    /** Containers currently known to the manager. */
    public List<NezhaWebView> containers = new ArrayList<>();

    /**
     * The cast below requires the container to be a NezhaWebViewAdapter. Any other type throws
     * ClassCastException after the container has already been removed and notified.
     */
    @Override
    public final void onCreated(NezhaWebView container) {
        // the container goes away: forget it, notify handlers and detach its listeners
        containers.remove(container);
        // The destroy notice is sent before the registry entry for this hash code is removed, so
        // handlers registered for this container still receive it.
        chromeHook.dispatch(container, "container_destroy", null);
        ListenerRegistry.Holder.getInstance().listenersByKey.remove(container.hashCode());
        NezhaWebViewAdapter adapter = (NezhaWebViewAdapter) container;
        adapter.destroyListener = null;
        adapter.setLoadListener(null);
        adapter.setFrameListener(null);
        adapter.setResourceListener(null);
        adapter.setEventListener(null);
    }

    /**
     * Every hook returns false while dispatcher is null. The hook fields are initialized before
     * dispatcher, so a call made before that field is set is reported as unhandled.
     */
    public Mode16Invoker chromeHook = new Mode16Invoker() {
        @Override
        public <T> boolean invoke(NezhaWebView container, int type, String method,
                Result<T> result, Object... params) {
            if (dispatcher == null) {
                return false;
            }
            return dispatcher.invoke(container, type, method, result, params);
        }
    };

    public Mode8Invoker clientHook = new Mode8Invoker() {
        @Override
        public <T> boolean invoke(NezhaWebView container, int type, String method,
                Result<T> result, Object... params) {
            if (dispatcher == null) {
                return false;
            }

            return dispatcher.invoke(container, type, method, result, params);
        }
    };

    public Mode2Invoker lifecycleHook = new Mode2Invoker() {
        @Override
        public <T> boolean invoke(NezhaWebView container, int type,
                String method, Result<T> result, Object... params) {
            if (dispatcher == null) {
                return false;
            }
            return dispatcher.invoke(container, type, method, result, params);
        }
    };

    public Mode1Invoker resourceHook = new Mode1Invoker() {
        @Override
        public <T> boolean invoke(NezhaWebView container, int type,
                String method, Result<T> result, Object... params) {
            if (dispatcher == null) {
                return false;
            }

            return dispatcher.invoke(container, type, method, result, params);
        }
    };

    public Mode4Invoker resultHook = new Mode4Invoker() {
        @Override
        public <T> boolean invoke(NezhaWebView container, int type,
                String method, Result<T> result, Object... params) {
            if (dispatcher == null) {
                return false;
            }

            return dispatcher.invoke(container, type, method, result, params);
        }
    };

    private Invoker dispatcher = new Invoker() {
        @Override
        public <T> boolean invoke(NezhaWebView container, int type,
                String method, Result<T> result, Object... params) {
            boolean handled = false;

            ListenerRegistry listeners = ListenerRegistry.Holder.getInstance();
            // A new list per call: a handler may dispatch again (a window close destroys the
            // container, which dispatches container_destroy) while this loop still reads it.
            List<Handler2> availableListeners = new ArrayList<>();
            // The order sets priority: handlers for this container by method name, then by the
            // type number as text, then the handlers under key 0 by method and by type. Example:
            // type 2 with "onJsAlert_2" checks "onJsAlert_2" and "2" for the container, then the
            // same two keys under 0.
            listeners.collect(container.hashCode(), method, availableListeners);
            listeners.collect(container.hashCode(), String.valueOf(type), availableListeners);
            listeners.collect(0, method, availableListeners);
            listeners.collect(0, String.valueOf(type), availableListeners);

            if (availableListeners.size() > 0) {
                // The loop stops at the first handler that returns true. A handler that returns
                // false may still have written to result, and the handlers after it still run.
                for (Handler2 handler : availableListeners) {
                    if (handler.handle(container, method, result, params)) {
                        handled = true;
                        break;
                    }
                }
            }
            availableListeners.clear();

            // Returns false when no handler was found or when none returned true.
            return handled;
        }
    };

    public static final class ManagerHolder {
        /**
         * There is one shared instance, and the private constructor prevents others.
         */
        public static ContainerManager instance = new ContainerManager();
    }

    private ContainerManager() { }
}
