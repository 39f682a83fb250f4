/*
 * Runs engine start-up on whichever thread executes it: it loads the native library, registers for
 * network change notices, applies socket limits, creates the native engine, pushes storage paths
 * and persistence switches, and then starts native init. The steps share state through the
 * UnetInitializer owner: they read its config, library info and callbacks, and write its native
 * handle and socket limits. NativeInitCallback reports success asynchronously once native init
 * finishes. Any Throwable along the way reports false through the init callback instead.
 */
package com.uc.base.net.unet.impl;

import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.UNetDiagnosticJni;
import com.alibaba.mbg.unet.internal.UNetJni;
import com.alibaba.mbg.unet.internal.UNetLibraryLoader;
import com.alibaba.mbg.unet.internal.UNetSettingsJni;
import com.uc.base.net.unet.Engine.LibraryLoader;
import com.uc.base.net.unet.UnetLog;
import com.uc.base.net.unet.diag.JniCallbacks;

import java.io.File;

import unet.org.chromium.base.ContextUtils;
import unet.org.chromium.net.NetworkChangeNotifier;

final class InitTask implements Runnable {
    
    private final UnetInitializer owner;
    
    InitTask(UnetInitializer initializer) {
        this.owner = initializer;
    }
    
    @Override
    public final void run() {
        UnetInitializer init = this.owner;
        try {
            // Log thread info
            UnetLog.debug("new_unet", "doInit thread: %s", Thread.currentThread().getName());
            
            // Load library
            long startTime = SystemClock.uptimeMillis();
            UnetLog.debug("new_unet", "loadLibrary in thread: %s", Thread.currentThread().getName());
            
            // A loader from the config takes precedence; without one, the default loader is used.
            LibraryLoader loader = init.config.loader;
            boolean useDefault = false;
            if (loader == null) {
                UnetLog.debug("new_unet", "use default libraryLoader");
                loader = new DefaultLibraryLoader();
                useDefault = true;
            }
            
            try {
                loader.load(init.libraryInfo, init.config.loaderConfig);
            } catch (Throwable e) {
                if (!useDefault) {
                    UnetLog.debug("new_unet", "custom loader failed, use default loader");
                    new DefaultLibraryLoader().load(init.libraryInfo, init.config.loaderConfig);
                } else {
                    // Init goes on: natives that are not there fail at the first call below.
                    UnetLog.error("new_unet", "loadLibrary failed: %s", e);
                }
            }
            
            UnetLog.debug("new_unet", "loadLibrary success");
            UnetUtils.recordTiming("loadLibrary", startTime);
            
            // Register network
            long t2 = SystemClock.uptimeMillis();
            UnetLog.debug("new_unet", "registerNetwork");
            // The Chromium application context is set before the network change notifier is
            // initialized and registered, so the notifier can use it.
            ContextUtils.initApplicationContext(ContextHolder.sContext);
            NetworkChangeNotifier.init();
            NetworkChangeNotifier.registerToReceiveNotificationsAlways();
            UnetUtils.recordTiming("registerNetwork", t2);
            
            // Native init
            long t3 = SystemClock.uptimeMillis();
            NativeInitCallback callback = new NativeInitCallback(init, t3);
            
            UnetLog.debug("new_unet", "nativeInit");
            
            // Config values above zero override the initializer's defaults of 256 total and 6 per
            // host.
            if (init.config.workerThreads > 0) {
                init.maxSockets = init.config.workerThreads;
            }
            if (init.config.cacheSize > 0) {
                init.maxSocketsPerHost = init.config.cacheSize;
            }
            
            // Native limits are sent only when the total exceeds the per-host value, per-host
            // first. Example: the defaults give nativeSetMaxSocketCount(6, 256), while
            // workerThreads 4 with cacheSize 8 skips the call.
            if (init.maxSockets > init.maxSocketsPerHost) {
                UnetLog.debug("new_unet", 
                    "setMaxSockets maxSocket:" + init.maxSockets + " maxSocketPerHost:" + init.maxSocketsPerHost);
                UNetJni.nativeSetMaxSocketCount(init.maxSocketsPerHost, init.maxSockets);
            }
            
            ContextUtils.initApplicationContext(ContextHolder.sContext);
            UNetLibraryLoader.nativeUNetInitOnInitThread();
            
            // The returned native handle is kept on the initializer and passed to nativeInitUNet
            // below.
            init.nativeUnet = UNetJni.nativeCreateUNet(init.config.logLevel);
            UnetLog.debug("new_unet", "native unet created, version:" + UNetJni.nativeGetVersion());
            
            // The engine's manager is registered as the native callback target before native init
            // starts.
            UNetJni.setUnetCallback(init.engine.manager);
            
            // Initialize paths
            initializeDirectories(init);
            
            // Initialize UNet
            UnetLog.debug("new_unet", 
                "nativeInitUNet nqeEnable:" + init.config.enableDns +
                " missileEnable:" + init.config.enableProxy +
                " hostCachePersist:" + init.config.enableCache +
                " httpCachePersist:" + init.config.enableStats +
                " cookiePersist:" + init.config.enableHttp2 +
                " httpServerPropertiesPersist:" + init.config.enableQuic);
            
            // Called only after storage paths and switches have been pushed. Completion arrives
            // later through callback, which reports success.
            UNetJni.nativeInitUNet(init.nativeUnet, init.proxyResolver, callback);
            UNetDiagnosticJni.setDelegate(new JniCallbacks.DiagnosticDelegate());
            
        } catch (Throwable e) {
            e.printStackTrace();
            init.initCallback.onInitFinished(false);
        }
    }
    
    /**
     * Picks the storage dir (the config name, or unet_ng when that is empty) and restricts its
     * permissions on API 21+. It then gives native code one absolute path per store, followed by
     * the persistence and feature switches.
     */
    private static void initializeDirectories(UnetInitializer init) {
        String storagePath = init.config.storagePath;
        if (TextUtils.isEmpty(storagePath)) {
            storagePath = "unet_ng";
        }
        
        File dataDir = ContextHolder.sContext.getDir(storagePath, 0);
        String dataPath = dataDir.getPath();
        
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // rwx for the owner only (0700)
                Os.chmod(dataPath, 448);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Each short name first passes through resolveIsolatedPath, so an isolate key containing a
        // separator throws here. Example: key p1 with data dir D turns st into D/p1/st; ck/db puts
        // the cookie file one level deeper.
        String statDbFile = init.resolveIsolatedPath("st");
        String ucdcWlFile = init.resolveIsolatedPath("wl");
        String hostCacheFile = init.resolveIsolatedPath("hc");
        String cookieFile = init.resolveIsolatedPath("ck/db");
        String httpCachePath = init.resolveIsolatedPath("hp");
        String svrpropFile = init.resolveIsolatedPath("svrprop");
        String uccFile = init.resolveIsolatedPath("ucc");
        String diagnosticFile = init.resolveIsolatedPath("dg");
        String missileFile = init.resolveIsolatedPath("msl");
        
        statDbFile = new File(dataPath, statDbFile).getAbsolutePath();
        ucdcWlFile = new File(dataPath, ucdcWlFile).getAbsolutePath();
        hostCacheFile = new File(dataPath, hostCacheFile).getAbsolutePath();
        cookieFile = new File(dataPath, cookieFile).getAbsolutePath();
        httpCachePath = new File(dataPath, httpCachePath).getAbsolutePath();
        svrpropFile = new File(dataPath, svrpropFile).getAbsolutePath();
        uccFile = new File(dataPath, uccFile).getAbsolutePath();
        diagnosticFile = new File(dataPath, diagnosticFile).getAbsolutePath();
        missileFile = new File(dataPath, missileFile).getAbsolutePath();
        
        UNetSettingsJni.native_set_stat_db_file(statDbFile);
        UNetSettingsJni.native_set_ucdc_wl_file(ucdcWlFile);
        UNetSettingsJni.native_set_host_cache_file(hostCacheFile);
        UNetSettingsJni.native_set_cookie_file(cookieFile);
        UNetSettingsJni.native_set_http_cache_path(httpCachePath);
        UNetSettingsJni.native_set_http_server_properties_persistence_file(svrpropFile);
        UNetSettingsJni.native_set_ucc_file(uccFile);
        UNetSettingsJni.native_set_diagnostic_file(diagnosticFile);
        UNetSettingsJni.native_set_missile_path(missileFile);
        
        UnetLog.debug("new_unet", "nativeInitPath:" + dataPath + 
            " stat_db:" + statDbFile + 
            " whitelist:" + ucdcWlFile + 
            " host_cache:" + hostCacheFile + 
            " cookie:" + cookieFile + 
            " http_cache:" + httpCachePath + 
            " svrprop:" + svrpropFile + 
            " ucc:" + uccFile + 
            " diag:" + diagnosticFile + 
            " msl:" + missileFile);
        
        // Config flags map to switches as coded: enableCache sets host cache persistence,
        // enableStats HTTP cache persistence, enableHttp2 cookie persistence, enableQuic
        // server-properties persistence, enableDns the nqe switch and enableProxy the missile
        // switch.
        UNetSettingsJni.native_set_host_cache_enable_persistence(init.config.enableCache);
        UNetSettingsJni.native_set_http_cache_enable_persistence(init.config.enableStats);
        UNetSettingsJni.native_set_cookie_enable_persistence(init.config.enableHttp2);
        UNetSettingsJni.native_set_http_server_properties_enable_persistence(init.config.enableQuic);
        UNetSettingsJni.native_set_nqe_enable(init.config.enableDns);
        UNetSettingsJni.native_set_missile_enable(init.config.enableProxy);
    }
}
