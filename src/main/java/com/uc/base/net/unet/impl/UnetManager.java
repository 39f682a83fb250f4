/*
 * Receives callbacks from the native library and passes the relevant ones to registered
 * UpaasListener objects, iterating over a copy of the list taken under its lock. It also starts
 * the native services once with a CryptDelegate and lazily builds the host-cache SyncManager.
 * Settings are exposed only after the owning engine is initialized. Network-quality updates are
 * published on notifyLock for threads waiting there. engineHandle is filled in by UnetEngineImpl
 * when initialization finishes, and it must be set before startServices runs.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.Api;
import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.alibaba.mbg.unet.internal.UNetJni;
import com.uc.base.net.sync.SyncManager;
import com.uc.base.net.unet.CryptDelegate;
import com.uc.base.net.unet.Engine;
import com.uc.base.net.unet.NetworkQuality;
import com.uc.base.net.unet.UnetLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UnetManager implements UNetJni.UnetCallback {
    private UnetSettings settings = new UnetSettings();
    /**
     * Volatile, so the double-checked creation in getHostCacheManager publishes a fully built
     * instance.
     */
    private volatile SyncManager hostCacheManager;
    private volatile UnetAppState appState = UnetAppState.FOREGROUND;
    public CryptDelegate cryptDelegate;
    Engine.EngineConfig config;
    long engineHandle;
    private UnetEngineImpl engine;
    private String vid = "";
    /**
     * Written by the native callback and read without locking; volatile makes the latest value
     * visible across threads.
     */
    public volatile int mainChannelState = 0;
    private NetworkQuality nqeInfo;
    private Object notifyLock = new Object();
    private boolean servicesStarted;
    /**
     * Code that adds or removes listeners should synchronize on this list, since snapshotCallbacks
     * copies it under that lock.
     */
    public List<UpaasListener> mCallbacks = new ArrayList(5);

    @Api
    public interface GetHostCacheCallback {
        void onHostCacheQueried(String[] hosts);
    }

    public static UnetManager getInstance() {
        // Reaches the manager through the singleton provider's engine rather than through a static
        // field.
        return EngineProvider.SingletonHolder.getInstance().getEngine().manager;
    }

    public UnetManager(UnetEngineImpl engine) {
        this.engine = engine;
    }

    public final SyncManager getHostCacheManager() {
        if (this.hostCacheManager == null) {
            synchronized (this) {
                if (this.hostCacheManager == null) {
                    this.hostCacheManager = new SyncManager(this);
                }
            }
        }
        return this.hostCacheManager;
    }

    public final synchronized void startServices(CryptDelegate cryptDelegate) {
        // Only the first call takes effect; later calls, even with a different delegate, are
        // ignored.
        if (!this.servicesStarted) {
            UnetLog.debug("new_unet", "startUnetServices cryptDelegate:" + cryptDelegate);
            this.cryptDelegate = cryptDelegate;
            // The delegate is registered and enabled before nativeStartUNet, so it is in place
            // when the services start.
            UNetCryptJni.setDelegate(new CryptDelegateAdapter(cryptDelegate));
            UNetJni.nativeSetEnableCryptDelegate(true);
            UNetJni.nativeStartUNet(this.engineHandle);
            this.servicesStarted = true;
        }
    }

    /**
     * Starts the services with the app's credentials: requests are signed with the app key
     * (HMAC-SHA256, lowercase hex). The credentials hold no cipher key, so encrypt and decrypt
     * leave the text as it is.
     */
    public final void setAuthInfo(final AuthInfo authInfo) {
        startServices(new CryptDelegate() {
            @Override
            public String signRequest(String data) {
                try {
                    // A new Mac is built on each call. Each digest byte becomes two lowercase hex
                    // digits, so a byte of -1 gives ff and the 32-byte digest yields a
                    // 64-character string.
                    Mac mac = Mac.getInstance("HmacSHA256");
                    mac.init(new SecretKeySpec(authInfo.appKey.getBytes("UTF-8"), "HmacSHA256"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                        hex.append(String.format("%02x", b));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    UnetLog.error("new_unet", "signRequest failed: %s", e);
                    // Any failure, including a null appKey, yields an empty signature instead of
                    // an exception.
                    return "";
                }
            }

            @Override
            public String encrypt(String data) {
                return data;
            }

            @Override
            public String decrypt(String data) {
                return data;
            }
        });
    }

    public final UnetSettings getSettings() {
        if (this.engine.isInited()) {
            return this.settings;
        }
        // Settings are refused until the engine reports INITED, and this includes after a failed
        // initialization.
        throw new IllegalStateException("can not getSettings before engine initialized");
    }

    private List<UpaasListener> snapshotCallbacks() {
        ArrayList arrayList;
        synchronized (this.mCallbacks) {
            // Copying under the lock lets listeners register or unregister during dispatch without
            // disturbing the loop.
            arrayList = new ArrayList(this.mCallbacks);
        }
        return arrayList;
    }

    @Override
    public final void onUnetHttpDnsResolved(String hostname, List<String> addresses, int rcode) {
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final void onUpaasLinkup(String host, String ip) {
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final void onUpaasChannel(boolean established, String reason) {
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final void onUnetLogMessage(String level, String message) {
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final void onUpaasMessage(UNetJni.UpaasMessage message) {
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next().onUpaasMessage(message);
        }
    }

    @Override
    public final void onUpaasPingRtt(int rtt) {
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final void onUpaasMainChannelStateChanged(int state) {
        // Stored before the listeners are notified, so a listener that reads mainChannelState sees
        // the new value.
        this.mainChannelState = state;
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next().onUpaasMainChannelStateChanged(state);
        }
    }

    @Override
    public final void onUpaasVid(String vid) {
        // Keeps the latest vid pushed by the native side.
        this.vid = vid;
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final void onJavaExceptionOccured(String info) {
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public final void onNqeInfo(String ect, int rttThresholdMs, int throughputKbps, int signalStrength) {
        UnetLog.debug("new_unet", "onNqeInfo ect:" + ect + " hrt:" + rttThresholdMs + " trt:" + throughputKbps + " dt:" + signalStrength);
        synchronized (this.notifyLock) {
            // The value is replaced and announced under notifyLock, so a waiter woken by notifyAll
            // finds the new NetworkQuality.
            this.nqeInfo = new NetworkQuality(ect, rttThresholdMs, throughputKbps, signalStrength);
            this.notifyLock.notifyAll();
        }
        Iterator<UpaasListener> it = snapshotCallbacks().iterator();
        while (it.hasNext()) {
            it.next();
        }
    }
}
