/*
 * Holds the shared state for one engine start-up. InitTask reads its config, library info and
 * callbacks and writes the native handle and socket limits; NativeInitCallback uses its handler
 * and init callback.
 */
package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.UNetProxyResolverJni;
import com.uc.base.net.unet.Engine.EngineConfig;
import com.uc.base.net.unet.LibraryInfo;

import java.io.File;

public final class UnetInitializer {
    UnetEngineImpl engine;
    long nativeUnet;
    UNetProxyResolverJni proxyResolver;
    InitCallback initCallback;
    /**
     * Defaults for the total and per-host socket limits, replaced in InitTask by positive config
     * values.
     */
    int maxSockets = 256;
    int maxSocketsPerHost = 6;
    HandlerThread initThread;
    Handler handler;
    EngineConfig config;
    LibraryInfo libraryInfo;
    
    public interface InitCallback {
        void onInitFinished(boolean success);
    }
    
    // Prefixes the name with the process isolate key, if one is set.
    String resolveIsolatedPath(String basePath) {
        // Example: key p1 with name st gives p1/st, and an empty key returns the name unchanged. A
        // key holding a separator is rejected with IllegalArgumentException.
        String isolateKey = config.processIsolateKey;
        if (TextUtils.isEmpty(isolateKey)) {
            return basePath;
        }
        if (isolateKey.contains(File.separator)) {
            throw new IllegalArgumentException("processIsolateKey invalid:" + isolateKey);
        }
        return isolateKey + File.separator + basePath;
    }
}
