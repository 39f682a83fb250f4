/*
 * HttpRequest2 is an abstract request that holds its config, callback, metrics, mode and a cancel
 * flag; engine subclasses implement prepare and executeSync. postCallback sends callbacks to the
 * config's Handler, or runs them inline when none is set. RequestBuilder extends the config
 * builder and acts as its own factory. Its createRequest builds a config, resolves an engine (the
 * provider's engine first, then the global fallback, otherwise an exception), attaches the
 * callback and caches the request. prepare and executeSync create that request lazily and then
 * delegate to it.
 */
package com.uc.base.net.unet;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.impl.EngineProvider;

/**
 * UNET request.
 */
public abstract class HttpRequest2  {

    /**
     * request configure
     */
    public RequestConfig config;

    @NonNull
    private RequestMetrics metrics;

    /**
     * callback
     */
    public HttpCallback callback;

    /**
     * request mode
     */
    private HttpRequestMode mode = HttpRequestMode.ASYNC;

    /**
     * request canceled or not.
     */
    private volatile boolean mIsCanceled;

    public HttpRequest2(RequestConfig config) {
        // Each request gets its own metrics object, which is never replaced, so getMetrics can
        // promise non-null.
        metrics = new RequestMetrics();
        this.config = config;
    }

    /**
     * Cancel the request.
     * This method can be safely called from any thread.
     */
    public void cancel() {
        // The flag is volatile so that a write on one thread is seen by readers of isCanceled on
        // other threads. Setting it only marks the request, and any stopping is up to the
        // subclasses.
        this.mIsCanceled = true;
    }

    /**
     * @return a boolean value indicates whether the request has been canceled.
     */
    public boolean isCanceled() {
        return this.mIsCanceled;
    }

    /**
     * Life metrics.
     *
     * @return  the metrics
     */
    @NonNull
    public final RequestMetrics getMetrics() {
        return metrics;
    }

    /**
     * set mode
     */
    protected final void setMode(HttpRequestMode m) {
        this.mode = m;
    }

    /**
     * post callback.
     */
    public final void postCallback(Runnable callback) {
        if (this.config.mCallbackHandler != null) {
            this.config.mCallbackHandler.post(callback);
        } else {
            // Without a handler the callback runs synchronously on the calling thread and finishes
            // before postCallback returns.
            callback.run();
        }
    }

    /**
     * prepare request
     */
    public abstract HttpRequest2 prepare();

    /**
     * executes the request synchronously.
     */
    public abstract HttpResponse2 executeSync();

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(hashCode());
    }

    /**
     * Request builder that creates the request from the engine.
     */
    public static final class RequestBuilder extends RequestConfig.RequestConfigBuilder
            implements RequestConfig.RequestConfigBuilder.RequestFactory {

        public HttpCallback callback;

        private HttpRequest2 request;
        private Engine engine;

        public RequestBuilder() {
            // Registering itself as the factory makes the inherited builder methods dispatch back
            // to this class's overrides.
            setFactory(this);
        }

        @Override
        public final HttpRequest2 createRequest() {
            // Every call builds a fresh RequestConfig, but build copies the headers reference, so
            // later header edits on the builder reach configs built earlier.
            RequestConfig config = build();
            if (engine == null) {
                // The engine is looked up once and cached; if the provider returns null, the
                // lookup is retried on the next call.
                engine = EngineProvider.SingletonHolder.getInstance().getEngine();
            }

            HttpRequest2 request;
            if (engine != null) {
                request = engine.createRequest(config);
            } else {
                Engine g = Engine.sGlobalEngine;
                if (g != null) {
                    UnetLog.debug("new_unet", "use global fallback engine to create request");
                    request = g.createRequest(config);
                } else {
                    throw new IllegalStateException("Engine null, init first");
                }
            }
            request.callback = this.callback;
            // Cached for prepare and executeSync; a second createRequest call replaces it with a
            // new request.
            this.request = request;
            return request;
        }

        @Deprecated
        @Override
        public final HttpRequest2 prepare() {
            if (request == null) {
                createRequest();
            }
            return request.prepare();
        }

        @Override
        public final HttpResponse2 executeSync() {
            // Reuses any request already created, so calling executeSync twice executes the same
            // request object twice.
            if (request == null) {
                createRequest();
            }
            return request.executeSync();
        }

    }
}
