/*
 * Engine that starts the native network library on a dedicated handler thread and tracks progress
 * through InitState. init moves the state from UNINIT to INITIALIZING, and onInitFinished moves it
 * to INITED or FAILED. Work handed to post before initialization ends is queued, then drained on
 * success or dropped on failure. Success also installs a proxy-resolution bridge that consults the
 * configured ProxyResolver. Requests made before INITED go to a configured fallback engine when
 * one exists. State writes happen under stateLock, while isInited reads the volatile field without
 * locking.
 */
package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.mbg.unet.IProxyResolver;
import com.alibaba.mbg.unet.internal.ResolveProxyRequestJni;
import com.alibaba.mbg.unet.internal.UNetProxyResolverJni;
import com.uc.base.net.unet.Engine;
import com.uc.base.net.unet.HeaderList;
import com.uc.base.net.unet.HttpRequest2;
import com.uc.base.net.unet.LibraryInfo;
import com.uc.base.net.unet.ProxyResolver;
import com.uc.base.net.unet.RequestConfig;
import com.uc.base.net.unet.UnetLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class UnetEngineImpl extends Engine implements UnetInitializer.InitCallback {
    UnetManager manager;
    private volatile InitState state = InitState.UNINIT;
    private LibraryInfo httpDelegate;
    UnetInitializer initializer;
    private List<Runnable> pendingTasks;
    private UNetProxyResolverJni proxyResolverJni;
    TaskExecutor proxyTaskRunner;
    ProxyResolver proxyResolver;
    /**
     * Guards state transitions and the check-then-queue decision in post.
     */
    private Object stateLock;

    public UnetEngineImpl() {
        this.stateLock = new Object();
        // Synchronized because post can add from any thread while onInitFinished drains the list.
        this.pendingTasks = Collections.synchronizedList(new LinkedList());
        this.manager = new UnetManager(this);
        this.proxyResolverJni = new UNetProxyResolverJni();
        this.httpDelegate = new UnetLibraryInfo();
    }

    public enum InitState {
        UNINIT,
        INITIALIZING,
        INITED,
        FAILED
    }

    @Override
    public final void init() {
        synchronized (this.stateLock) {
            // Only the first init proceeds. A repeat call, even after a failure, is logged and
            // ignored, so a failed engine stays FAILED.
            if (this.state != InitState.UNINIT) {
                UnetLog.error("new_unet", "init, illegal state, current state:" + this.state);
                return;
            }
            this.state = InitState.INITIALIZING;
        }
        // Relies on config having been set on the engine before init, because the proxy resolver
        // and the fallback engine are read from it.
        this.manager.config = this.config;
        this.proxyTaskRunner = new TaskExecutor();
        this.initializer = new UnetInitializer();
        this.proxyResolver = this.config.proxyResolver;
        UnetInitializer initializer = this.initializer;
        initializer.engine = this;
        initializer.config = this.config;
        initializer.initCallback = new UnetInitializer.InitCallback() {
            @Override
            public final void onInitFinished(boolean result) {
                // The native handle is copied into the manager before onInitFinished runs, so
                // queued tasks that reach the manager see the engineHandle.
                UnetEngineImpl.this.manager.engineHandle = UnetEngineImpl.this.initializer.nativeUnet;
                UnetEngineImpl.this.onInitFinished(result);
            }
        };
        initializer.libraryInfo = this.httpDelegate;
        initializer.proxyResolver = this.proxyResolverJni;
        // Initialization runs on its own thread.
        initializer.initThread = new HandlerThread("UnetInitThread");
        initializer.initThread.start();
        initializer.handler = new Handler(initializer.initThread.getLooper());
        if (initializer.config == null || initializer.initCallback == null) {
            throw new IllegalArgumentException("builder or callback is null");
        }
        initializer.handler.post(new InitTask(initializer));
    }

    public final boolean isInited() {
        return this.state == InitState.INITED;
    }

    @Override
    public final void onInitFinished(boolean success) {
        synchronized (this.stateLock) {
            // The state is set before draining, so a post that arrives during the drain runs
            // inline instead of joining the list.
            this.state = success ? InitState.INITED : InitState.FAILED;
        }
        if (success) {
            UnetLog.debug("new_unet", "config proxy: %s", this.proxyResolver);
            this.proxyResolverJni.setResolver(new IProxyResolver() {
                @Override
                public final int resolveProxy(ResolveProxyRequestJni request) {
                    UnetLog.debug("new_unet", "resolveProxy for:" + request.requestUrl() + " proxy resolver:" + UnetEngineImpl.this.proxyResolver);
                    ProxyResolver.Status status = ProxyResolver.Status.Sync;
                    if (UnetEngineImpl.this.proxyResolver != null) {
                        ProxyResolveState st = new ProxyResolveState(request);
                        synchronized (st) {
                            status = UnetEngineImpl.this.proxyResolver.getStatus();
                            // In Async mode the proxy is expected later, so a URI already present
                            // at this point is rejected.
                            if (status == ProxyResolver.Status.Async && !TextUtils.isEmpty(st.proxyUri)) {
                                throw new IllegalStateException("use async mode, but proxy uri was set before resolveProxy return");
                            }
                            st.status = status;
                            if (status == ProxyResolver.Status.Sync && !TextUtils.isEmpty(st.proxyUri)) {
                                st.request.setProxy(st.proxyUri, st.proxyHeaders);
                            }
                        }
                    }
                    // Async maps to -1, while Sync, or having no resolver at all, maps to 0.
                    if (status == ProxyResolver.Status.Async) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public final void onProxyAuthenticationRequired(String requestUrl, String requestMethod, String proxySchemeHostPort, String[] proxyAuthorizationChallenges, String[] httpResponseHeaders) {
                    HeaderList proxyAuthorizationHeaders = HeaderUtils.buildHeaders(proxyAuthorizationChallenges);
                    HeaderList responseHeaders = HeaderUtils.buildHeaders(httpResponseHeaders);
                    UnetLog.debug("new_unet", "onProxyAuthenticationRequired requestUrl:" + requestUrl + " requestMethod:" + requestMethod + " proxySchemeHostPort:" + proxySchemeHostPort + " proxyAuthorizationHeaders:" + proxyAuthorizationHeaders + " httpResponseHeaders:" + responseHeaders);
                }
            });
            // Each task runs on the thread that delivered onInitFinished and is removed only after
            // it returns. An exception from one task stops the drain and leaves that task and the
            // rest in the list.
            Iterator<Runnable> i = this.pendingTasks.iterator();
            while (i.hasNext()) {
                i.next().run();
                i.remove();
            }
        } else {
            // On failure, queued tasks are discarded without running.
            this.pendingTasks.clear();
        }
        // The initializer is released in both outcomes; init cannot pass its state check again, so
        // it is not used afterwards.
        this.initializer = null;
    }

    @Override
    public final void post(Runnable task) {
        boolean runNow;
        if (task == null) {
            return;
        }
        synchronized (this.stateLock) {
            // When the state is INITED, the task runs inline on the caller's thread, outside the
            // lock. UNINIT and INITIALIZING queue the task, and FAILED drops it silently.
            if (this.state == InitState.INITED) {
                runNow = true;
            } else {
                if (this.state == InitState.UNINIT || this.state == InitState.INITIALIZING) {
                    this.pendingTasks.add(task);
                }
                runNow = false;
            }
        }
        if (runNow) {
            task.run();
        }
    }

    @Override
    public final HttpRequest2 createRequest(RequestConfig requestConfig) {
        // The fallback engine receives this engine's config before it creates the request. Without
        // initialization and without a fallback, a UnetHttpRequest is still created against this
        // engine.
        if (!isInited()) {
            Engine fallback = this.config.fallbackEngine;
            if (fallback != null) {
                fallback.setConfig(this.config);
                UnetLog.debug("new_unet", "getRequest unet not inited, use fallback engine");
                return fallback.createRequest(requestConfig);
            }
        }
        return new UnetHttpRequest(requestConfig, this);
    }

    /**
     * Per-call holder for one proxy resolution. resolveProxy locks on it while it reads the
     * resolver's status and applies the URI.
     */
    static final class ProxyResolveState {
        private volatile boolean completed = false;
        ProxyResolver.Status status;
        String proxyUri;
        String[] proxyHeaders;
        ResolveProxyRequestJni request;

        ProxyResolveState(ResolveProxyRequestJni request) {
            this.request = request;
        }
    }
}
