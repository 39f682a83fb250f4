/*
 * Engine defines the abstract network engine, which creates requests and runs posted tasks.
 * EngineConfig collects its settings and builds one through createEngine. That call first stores
 * the Android context in ContextHolder, then picks a factory, which defaults to the EngineProvider
 * singleton. It asks the factory for an Engine, hands it the config's extras list and the config
 * itself, and only then calls init. LibraryLoaderConfig carries the native-library loading options
 * that are passed to a LibraryLoader together with a LibraryInfo.
 */
package com.uc.base.net.unet;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.impl.ContextHolder;
import com.uc.base.net.unet.impl.EngineProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Network request Engine
 */
public abstract class Engine {

    /**
     * Package-wide fallback engine. HttpRequest2.RequestBuilder uses it only when the provider
     * singleton returns no engine.
     */
    static Engine sGlobalEngine;

    protected EngineConfig config;

    /** extra objects. */
    public List<Object> extras;

    /**
     * init the Engine.
     */
    public abstract void init();
    /** Create new request. */
    public abstract HttpRequest2 createRequest(RequestConfig config);

    /** post runnable. */
    public abstract void post(Runnable runnable);


    /**
     *
     * @param config config
     */
    public final void setConfig(EngineConfig config) {
        // createEngine calls this before init, so an implementation's init can rely on config
        // being set. The object is stored by reference, so later changes to its fields are visible
        // to the engine.
        this.config = config;
    }

    /**
     * Engine config. you can set the config, then call createEngine.
     */
    public static final class EngineConfig {
        public int workerThreads;
        public Engine fallbackEngine;
        /**
         * Null until the first createEngine call fills it with the EngineProvider singleton. That
         * choice is then kept for later calls on the same config.
         */
        private EngineFactory factory;
        public LibraryLoader loader;
        public LibraryLoaderConfig loaderConfig = new LibraryLoaderConfig();
        private List<Object> extras = new ArrayList<>();

        /**
         * log level
         */
        public int logLevel = Log.DEBUG;

        public boolean enableCache = false;

        /**
         * cache dir
         */
        public String cacheDir;

        /**
         * process isolate key, one directory name
         */
        public String processIsolateKey;

        /**
         * cache size
         */
        public int cacheSize;

        public boolean enableStats = false;

        /**
         * storage path
         */
        public String storagePath;

        public boolean enableHttp2 = false;

        public boolean enableQuic = false;

        public boolean enableDns = false;

        public boolean enableProxy = false;

        public ProxyResolver proxyResolver;

        /**
         * create Engine.
         */
        public final Engine createEngine(Context context) {
            // The context is stored globally before the factory runs, so both newEngine and init
            // can reach it.
            ContextHolder.sContext = context;

            if (this.factory == null) {
                this.factory = EngineProvider.SingletonHolder.getInstance();
            }
            Engine e = factory.newEngine(this);
            // extras and config are assigned before init so that init sees them. The same list
            // object is shared, so items added to the config's extras later also appear in the
            // engine's list.
            e.extras = this.extras;
            e.setConfig(this);
            e.init();
            return e;
        }
    }

    /**
     * Configure the loader
     */
    public static final class LibraryLoaderConfig {

        public List<String> searchPaths;
        public boolean checkBuildId;
        public boolean checkSoSize;
        public long resetSoSize;

        public LibraryLoaderConfig() {
            searchPaths = new ArrayList<>();
            checkBuildId = false;
            checkSoSize = false;
            resetSoSize = -1;
        }
        @NonNull
        @Override
        public final String toString() {
            // Each entry is CRLF-terminated; with one search path "/lib" the output begins
            // "LibraryLoaderConfig: \r\nsearch path:/lib\r\ncheckBuildId:false\r\n".
            StringBuilder buf = new StringBuilder();
            buf.append("LibraryLoaderConfig: \r\n");
            for (String path : searchPaths) {
                buf.append("search path:").append(path).append("\r\n");
            }
            buf.append("checkBuildId:").append(checkBuildId).append("\r\n")
                    .append("checkSoSize:").append(checkSoSize).append("\r\n")
                    .append("reSetSoSize:").append(resetSoSize).append("\r\n");
            return buf.toString();
        }
    }

    /**
     * Use this loader to load library.
     */
    public interface LibraryLoader {
        /**
         * Implementations may throw any Throwable, so callers must catch more than Exception.
         */
        void load(LibraryInfo libraryInfo, LibraryLoaderConfig config) throws Throwable;
    }
}
