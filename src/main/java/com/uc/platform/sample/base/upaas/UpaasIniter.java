/*
 * Starts the network engine and applies the Upaas network settings once the engine is ready,
 * whichever of the two calls comes first. initUNet creates the engine and posts a task that, under
 * the lock, runs initUpaas if an earlier call was deferred. initUpaas checks the engine state
 * under the same lock. If the engine is not inited, it only sets pendingInit; otherwise it clears
 * the flag and configures the settings, host cache syncing and auth info.
 */
package com.uc.platform.sample.base.upaas;

import android.content.Context;

import com.uc.base.net.sync.StateReporter;
import com.uc.base.net.sync.SyncManager;
import com.uc.base.net.unet.Engine;
import com.uc.base.net.unet.impl.AuthInfo;
import com.uc.base.net.unet.impl.EngineProvider;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UnetSettings;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.sample.base.AppConfig;
import com.uc.util.base.log.LogUtil;
import com.ut.device.UTDevice;

public final class UpaasIniter {
    /**
     * Guards pendingInit and the engine check together, so a deferred request can't slip between
     * the check and the flag.
     */
    private static Object lock = new Object();
    // 网络库尚未初始化时请求了Upaas初始化，待网络库初始化完成后再执行
    private static boolean pendingInit;

    public static void initUNet(Context context) {
        final long startTime = System.currentTimeMillis();
        final Context appContext = context;
        new Engine.EngineConfig().createEngine(appContext).post(new Runnable() {
            @Override
            public final void run() {
                // Logs the milliseconds from engine creation to this task running.
                PlatformLog.i("UpassIniter", "initUNet：inited %d", Long.valueOf(System.currentTimeMillis() - startTime));
                synchronized (UpaasIniter.lock) {
                    if (UpaasIniter.pendingInit) {
                        // Java monitors are reentrant, so initUpaas can take the same lock again
                        // from inside this block.
                        UpaasIniter.initUpaas(appContext);
                    }
                }
            }
        });
    }

    public static void initUpaas(Context context) {
        // Until the engine is inited, this only records the request and returns. The engine-ready
        // task in initUNet calls back in later.
        synchronized (lock) {
            if (EngineProvider.SingletonHolder.getInstance().getEngine() == null
                    || !EngineProvider.SingletonHolder.getInstance().getEngine().isInited()) {
                LogUtil.e("UpassIniter", "initUpaas but unet not inited");
                pendingInit = true;
                return;
            }
            // Cleared here so a later engine-ready task doesn't configure a second time.
            pendingInit = false;
        }
        // The configuration below runs outside the lock.
        LogUtil.d("UpassIniter", "initUpaas");
        UnetSettings unetSettings = UnetManager.getInstance().getSettings();
        unetSettings.setAppid("YOUR_APP_ID");
        unetSettings.setCountry("CN");
        unetSettings.setUcdcUrl("https://dc.example/dc");
        unetSettings.setUcdcIpAddresses("203.0.113.10,203.0.113.20");
        unetSettings.setUcdcWhiteListUrl("https://dc.example/wl");
        unetSettings.setUcdcEnable(true);
        unetSettings.setUpaasEnable(true);
        unetSettings.setStatEnable(true);
        unetSettings.setStatUrl("https://stat.example/appbase_report_log");
        unetSettings.setUtdid(UTDevice.getUtdid(context));
        unetSettings.setVersion(AppConfig.getAppVersion());
        unetSettings.setSubVersion(AppConfig.getSubVersion());
        unetSettings.setStatGlobalSampling(1L);
        // The host cache sync manager gets a status listener, the signing request config and a
        // state reporter.
        SyncManager hostCacheManager = UnetManager.getInstance().getHostCacheManager();
        hostCacheManager.addListener(new UpaasStateListener());
        hostCacheManager.config = new UpaasRequestConfig();
        hostCacheManager.reporter = new StateReporter();
        UnetManager.getInstance().setAuthInfo(new AuthInfo("YOUR_APP_KEY", ""));
    }
}
