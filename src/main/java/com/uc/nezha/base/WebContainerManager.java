/*
 * Keeps a single process-wide manager that tracks live web containers and routes their events to
 * registered handlers. Containers are held in a list whose add and remove also maintain a set of
 * the hash codes of their ids, which hasContainerId queries. Five typed listeners (lifecycle,
 * navigation, content, resource, JS) all forward to one dispatcher. The dispatcher gathers the
 * handlers registered for the container and under key 0, by event name and by numeric code, and
 * runs them. When a container is destroyed, it leaves the list and gets a final destroy event, and
 * then its per-container handlers are dropped.
 */
package com.uc.nezha.base;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.nezha.adapter.WebContainer;
import com.uc.nezha.adapter.impl.WebViewContainer;
import com.uc.nezha.base.dispatch.ContentListener;
import com.uc.nezha.base.dispatch.EventCallback;
import com.uc.nezha.base.dispatch.EventDispatcher;
import com.uc.nezha.base.dispatch.JsListener;
import com.uc.nezha.base.dispatch.LifecycleListener;
import com.uc.nezha.base.dispatch.NavigationListener;
import com.uc.nezha.base.dispatch.ResourceListener;
import com.uc.nezha.base.event.CandidatorList;
import com.uc.nezha.base.event.EventHandler;
import com.uc.nezha.base.event.EventManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class WebContainerManager implements WebContainer.ContainerListener {

    public static final class Holder {

        /**
         * WebContainerList.add and remove update containerHashes through this field, so every list
         * instance feeds this one singleton's set.
         */
        public static WebContainerManager instance = new com.uc.nezha.base.WebContainerManager((byte) 0);
    }

    public JsListener jsListener;

    /**
     * Holds the hash codes of the ids of the containers in containers; WebContainerList keeps it
     * in step and hasContainerId reads it.
     */
    public HashSet<Integer> containerHashes = null;

    public WebContainerList containers = new WebContainerList((byte) 0);

    private EventDispatcher dispatcher;

    public LifecycleListener lifecycleListener;

    public ContentListener contentListener;

    public NavigationListener navigationListener;

    public ResourceListener resourceListener;

    /**
     * Its add and remove also add or drop the hash of the container's id in the singleton's
     * containerHashes; a null container or null id is stored or removed without touching the set.
     */
    public static class WebContainerList extends ArrayList<WebContainer> {
        private WebContainerList() {
        }

        WebContainerList(byte b) {
            this();
        }

        @Override
        public boolean add(WebContainer webContainer) {
            if (!(webContainer == null || webContainer.getContainerId() == null)) {
                com.uc.nezha.base.WebContainerManager.Holder.instance.containerHashes.add(webContainer.getContainerId().hashCode());
            }
            return super.add(webContainer);
        }

        @Override
        public boolean remove(@Nullable Object obj) {
            if (obj instanceof WebContainer && ((WebContainer) obj).getContainerId() != null) {
                com.uc.nezha.base.WebContainerManager.Holder.instance.containerHashes.remove(((WebContainer) obj).getContainerId().hashCode());
            }
            return super.remove(obj);
        }
    }

    private WebContainerManager() {
        this.containerHashes = new HashSet<>();
        // Each of the five typed listeners below forwards its arguments unchanged to dispatcher,
        // and reports false while dispatcher is still unset.
        this.lifecycleListener = new LifecycleListener() {
            @Override
            public final <T> boolean dispatch(WebContainer webContainer, int i, String str, EventCallback<T> eventCallback, Object... objArr) {
                if (WebContainerManager.this.dispatcher == null) {
                    return false;
                }
                return WebContainerManager.this.dispatcher.dispatch(webContainer, i, str, eventCallback, objArr);
            }
        };
        this.navigationListener = new NavigationListener() {
            @Override
            public final <T> boolean dispatch(WebContainer webContainer, int i, String str, EventCallback<T> eventCallback, Object... objArr) {
                if (WebContainerManager.this.dispatcher == null) {
                    return false;
                }
                return WebContainerManager.this.dispatcher.dispatch(webContainer, i, str, eventCallback, objArr);
            }
        };
        this.contentListener = new ContentListener() {
            @Override
            public final <T> boolean dispatch(WebContainer webContainer, int i, String str, EventCallback<T> eventCallback, Object... objArr) {
                if (WebContainerManager.this.dispatcher == null) {
                    return false;
                }
                return WebContainerManager.this.dispatcher.dispatch(webContainer, i, str, eventCallback, objArr);
            }
        };
        this.resourceListener = new ResourceListener() {
            @Override
            public final <T> boolean dispatch(WebContainer webContainer, int i, String str, EventCallback<T> eventCallback, Object... objArr) {
                if (WebContainerManager.this.dispatcher == null) {
                    return false;
                }
                return WebContainerManager.this.dispatcher.dispatch(webContainer, i, str, eventCallback, objArr);
            }
        };
        this.jsListener = new JsListener() {
            @Override
            public final <T> boolean dispatch(WebContainer webContainer, int i, String str, EventCallback<T> eventCallback, Object... objArr) {
                if (WebContainerManager.this.dispatcher == null) {
                    return false;
                }
                return WebContainerManager.this.dispatcher.dispatch(webContainer, i, str, eventCallback, objArr);
            }
        };
        // Runs the handlers for one event and returns true only when a stoppable event was
        // consumed by a handler; every other path returns false.
        this.dispatcher = new EventDispatcher() {
            @Override
            public final <T> boolean dispatch(WebContainer webContainer, int i, String str, EventCallback<T> eventCallback, Object... objArr) {
                EventManager instance = EventManager.Holder.getInstance();
                // The shared candidate list is created the first time it reads as null.
                if (instance.candidatorList.get() == null) {
                    instance.candidatorList.set(new CandidatorList());
                }
                CandidatorList candidatorList = instance.candidatorList.get();
                // A dispatch started from inside a handler finds the shared list busy and takes a
                // new one, so the outer loop over the shared list is not cleared under it.
                if (candidatorList.isUseing()) {
                    candidatorList = new CandidatorList();
                }
                candidatorList.setUseing(true);
                candidatorList.clear();
                // Candidates are gathered in a fixed order: handlers for this container's hashCode
                // by event name, then by numeric code, then handlers under key 0 by name and by
                // code. Container-specific handlers therefore run first.
                instance.collectHandlers(webContainer.hashCode(), str, candidatorList);
                instance.collectHandlers(webContainer.hashCode(), String.valueOf(i), candidatorList);
                instance.collectHandlers(0, str, candidatorList);
                instance.collectHandlers(0, String.valueOf(i), candidatorList);
                boolean z = candidatorList.size() > 0;
                if (z) {
                    // Events whose handlers may consume the event and stop further handlers.
                    boolean stoppable;
                    switch (str) {
                        case "shouldOverrideUrlLoading_1_1":
                        case "shouldOverrideUrlLoading_1_2":
                        case "shouldInterceptRequest_1_1":
                        case "shouldInterceptRequest_1_2":
                        case "onJsAlert_2":
                        case "onJsConfirm_2":
                        case "onCreateWindow_2":
                        case "onMediaMessage_4":
                        case "onRenderProcessGone_1":
                            stoppable = true;
                            break;
                        default:
                            stoppable = false;
                            break;
                    }
                    if (stoppable) {
                        Iterator<EventHandler> it2 = candidatorList.iterator();
                        while (it2.hasNext()) {
                            it2.next().handle(webContainer, str, eventCallback, objArr);
                            // A handler signals consumption through eventCallback.t: Boolean.TRUE
                            // or any non-null non-Boolean value stops the loop, while null or
                            // Boolean.FALSE lets the next handler run. For example, a handler that
                            // sets t to a response object for shouldInterceptRequest_1_1 ends
                            // dispatch with true.
                            Object t = eventCallback.t;
                            if (t instanceof Boolean ? ((Boolean) t).booleanValue() : t != null) {
                                // The list is emptied and released before returning, so the next
                                // dispatch that reuses it starts clean.
                                candidatorList.clear();
                                candidatorList.setUseing(false);
                                return true;
                            }
                        }
                        candidatorList.clear();
                        candidatorList.setUseing(false);
                        return false;
                    }
                    // Non-stoppable events reach every candidate, whatever the handlers write to
                    // the callback.
                    for (EventHandler handler : candidatorList) {
                        handler.handle(webContainer, str, eventCallback, objArr);
                    }
                }
                // Releasing the list here covers both the no-candidate case and the non-stoppable
                // loop.
                candidatorList.clear();
                candidatorList.setUseing(false);
                return false;
            }
        };
    }

    WebContainerManager(byte b) {
        this();
    }

    /**
     * Parses a numeric string and checks it against the stored id hash codes. Text with non-digits
     * gives false, and a digit string too large for int makes parseInt throw, which the catch
     * turns into false.
     */
    public final boolean hasContainerId(String str) {
        try {
            if (TextUtils.isDigitsOnly(str)) {
                return this.containerHashes.contains(Integer.parseInt(str));
            }
        } catch (Exception unused) {
        }
        return false;
    }

    @Override
    public final void onContainerDestroy(WebContainer webContainer) {
        // Removing through containers also drops the id hash, so hasContainerId stops matching
        // this container.
        this.containers.remove(webContainer);
        // The destroy event is sent before the per-container handlers are removed, so those
        // handlers still receive it.
        this.lifecycleListener.notifyEvent(webContainer, "container_destroy", null);
        // Drops the handlers keyed by the container's hashCode, the same key dispatch uses, then
        // clears the container's listener field; the cast assumes the container is a
        // WebViewContainer.
        EventManager.Holder.getInstance().listenersByContainer.remove(Integer.valueOf(webContainer.hashCode()));
        ((WebViewContainer) webContainer).containerListener = null;
    }
}
