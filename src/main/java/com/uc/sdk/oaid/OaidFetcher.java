/*
 * Holds two process-wide OAID values: sOaid from the device provider and sCacheOaid from local
 * storage. init starts a single background load of both. The getters return what is in memory at
 * once and, if a value is missing, start a fetch: on an executor when called from the main thread,
 * inline otherwise. A fetch asks the provider, keeps a new value, queues a provider save task in
 * the main process, reloads the stored value and waits at most 1500 ms for the callback. Writes go
 * through synchronized setters, and the fields are volatile so reads need no lock.
 */
package com.uc.sdk.oaid;

import android.Manifest;

import com.uc.sdk.oaid.listener.OaidListener;
import com.uc.sdk.oaid.manager.OaidManager;
import com.uc.sdk.oaid.permission.PermissionUtils;
import com.uc.sdk.oaid.provider.OaidProvider;
import com.uc.sdk.oaid.storage.OaidStorage;
import com.uc.sdk.oaid.util.OaidLog;
import com.uc.sdk.oaid.util.StringUtils;
import com.uc.sdk.oaid.util.TaskExecutors;
import com.uc.sdk.oaid.util.ThreadUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class OaidFetcher {
    /**
     * One latch per fetch instance; the provider callback releases it so doFetch can stop waiting
     * before the timeout.
     */
    private final CountDownLatch countDownLatch;
    private static boolean hasInit = false;
    private static boolean sLimited;

    static volatile String sOaid;// 获取在手机中的OAID ID
    static volatile String sCacheOaid;// 本地缓存的OAID值

    private OaidFetcher() {
        countDownLatch = new CountDownLatch(1);
    }

    public static void init() {
        if (hasInit){
            return;
        }

        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 检查设备是否支持
                if (!isSupported()) {
                    OaidLog.logUnsupported();
                    return;
                }

                // The provider-factory value is stored first so sOaid is filled even if the
                // asynchronous fetch below is slow; that fetch replaces it only with a different
                // non-empty value.
                if (StringUtils.isEmpty(sOaid)) {
                    try {
                        String providerOaid = OaidProvider.OaidProviderFactory.getInstance().getOAID();
                        if (StringUtils.isNotEmpty(providerOaid)) {
                            saveOaid(providerOaid, false);
                        }
                    } catch (Throwable e) {
                        OaidLog.logWarning(e);
                    }

                    OaidManager.OaidManagerHolder.getInstance().getProvider().fetchOaid(OaidInitializer.getInstance().mContext, new OaidListener() {
                        @Override
                        public void onOaidResult(String oaid) {
                            // Empty results and values equal to the current one are ignored, so
                            // repeated callbacks neither rewrite sOaid nor queue duplicate save
                            // tasks.
                            if (StringUtils.isNotEmpty(oaid) && !StringUtils.equals(oaid, sOaid)) {
                                saveOaid(oaid, false);
                                // Only the main process queues the SaveOaidTask; other processes
                                // update memory alone.
                                if (OaidInitializer.sIsMainProcess) {
                                    try {
                                        OaidProvider provider = OaidProvider.OaidProviderFactory.getInstance();
                                        TaskExecutors.getExecutor().execute(new OaidProvider.SaveOaidTask(provider, oaid));
                                    } catch (Throwable e) {
                                        OaidLog.logWarning(e);
                                    }
                                }
                            }
                        }
                    });
                }

                // Storage is read without waiting for the device fetch, so a previously stored
                // value is available early.
                if (StringUtils.isEmpty(sCacheOaid)) {
                    String oaid = OaidStorage.OaidStorageHolder.getInstance().getOaid();
                    if (StringUtils.isNotEmpty(oaid)) {
                        saveCacheOaid(oaid);
                    }
                }
            }
        });

        // Set once the task is queued, not when it finishes, so a getter called right after init
        // may still see empty values.
        hasInit = true;
    }

    public static String getDeviceOaid() {
        if (!hasInit) {
            OaidLog.logNotInitialized();
        }

        // 检查设备是否支持
        if (!isSupported()) {
            // On unsupported devices no fetch starts and whatever sOaid holds, possibly null, is
            // returned.
            OaidLog.logUnsupported();
            return sOaid;
        }

        // 内存中没有
        if (StringUtils.isEmpty(sOaid)) {
            // 开始预获取
            fetchAsync();
        }

        new StringBuilder("getDeviceOAID=").append(sOaid);
        OaidLog.logDebug();
        // Returns without waiting for any fetch started above, so a missing value shows up only in
        // later calls.
        return sOaid;
    }

    public static void requestOaid(final OaidCallback callback) {
        if (!hasInit) {
            OaidLog.logNotInitialized();
        }

        if (callback == null) {
            return;
        }

        // With an in-memory device value, the callback runs at once on the caller's thread and receives
        // sOaid. Otherwise it runs on an executor thread after a fetch that waits up to 1500 ms.
        if (StringUtils.isNotEmpty(sOaid)) {
            callback.onOaidResult(sOaid);
        } else {
            TaskExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    fetchSync();
                    callback.onOaidResult(sOaid);
                }
            });
        }
    }

    public static String getCacheOaid() {
        if (!hasInit) {
            OaidLog.logNotInitialized();
        }

        if (!isSupported()) {
            OaidLog.logUnsupported();
            return sCacheOaid;
        }

        // 检查内存和权限变更
        if (StringUtils.isEmpty(sCacheOaid) || shouldRefetch()) {
            // Runs when the cache is empty or write permission has just been granted; the fetch's
            // loadCachedOaid step rereads storage.
            fetchAsync();
        }

        new StringBuilder("getCacheOAID=").append(sCacheOaid);
        OaidLog.logDebug();
        return sCacheOaid;
    }

    /**
     * Returns true only on a change from not granted to granted, and records the current state on
     * each call. For example, false then granted returns true once, and the next call with
     * permission still granted returns false. Errors are logged and count as no change.
     */
    private static boolean shouldRefetch() {
        try {
            boolean getPermission = OaidInitializer.getInstance().hasStoragePermission;
            boolean hasPermission = PermissionUtils.hasPermission(OaidInitializer.getInstance().mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!getPermission && hasPermission) {
                OaidInitializer.getInstance().hasStoragePermission = true;
                return true;
            } else {
                OaidInitializer.getInstance().hasStoragePermission = hasPermission;
            }

        } catch (Throwable e) {
            OaidLog.logWarning(e);
        }

        return false;
    }

    /**
     * 检查该设备是否支持OAID预获取
     */
    public static boolean isSupported() {
        return OaidManager.OaidManagerHolder.getInstance().getProvider().isSupported();
    }

    /**
     * 在主线程中时异步预获取，否则在当前线程同步预获取
     */
    private static void fetchAsync() {
        // Keeps the wait of up to 1500 ms in doFetch off the main thread; callers on other threads
        // block for it.
        if (ThreadUtils.isMainThread()) {
            TaskExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    fetchSync();
                }
            });
        } else {
            fetchSync();
        }
    }

    private static void fetchSync() {
        long readTime = System.currentTimeMillis();
        try {
            // A new instance per fetch gives each call its own latch, so overlapping fetches
            // cannot release each other.
            new OaidFetcher().doFetch();
        } catch (Throwable e) {
            // Errors are logged and swallowed, so a failed fetch still returns normally to its
            // caller.
            OaidLog.logException("fetchOAID", e);
        }

        "invokeFetchOAIDSync costTime=".concat(String.valueOf(System.currentTimeMillis() - readTime));
        OaidLog.logDebug();
    }

    /**
     * 同步获取一次OAID，最多等待1500毫秒，之后更新本地缓存
     */
    private void doFetch() {
        OaidManager.OaidManagerHolder.getInstance().getProvider().fetchOaid(OaidInitializer.getInstance().mContext, new OaidListener() {
            @Override
            public void onOaidResult(String oaid) {
                if (StringUtils.isNotEmpty(oaid) && !StringUtils.equals(oaid, sOaid)) {
                    saveOaid(oaid, false);
                    if (OaidInitializer.sIsMainProcess) {
                        try {
                            OaidProvider provider = OaidProvider.OaidProviderFactory.getInstance();
                            TaskExecutors.getExecutor().execute(new OaidProvider.SaveOaidTask(provider, oaid));
                        } catch (Throwable e) {
                            OaidLog.logWarning(e);
                        }
                    }
                }

                // The stored value is reloaded on every callback, even an empty or unchanged one,
                // before the latch is released. A callback that arrives in time therefore finishes
                // the cache update before doFetch returns.
                loadCachedOaid();
                countDownLatch.countDown();
            }
        });

        try {
            // A timeout is not treated as an error: the method returns after 1500 ms, and a late
            // callback still updates the fields afterwards.
            countDownLatch.await(1500, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            OaidLog.logWarning(e);
        }
    }


    /**
     * Prefers the stored value. Only when storage is empty does it copy a known sOaid into both
     * sCacheOaid and storage, so a later load finds it there. If both are empty, nothing changes.
     */
    public static void loadCachedOaid() {
        long begin = System.currentTimeMillis();
        String oaid = OaidStorage.OaidStorageHolder.getInstance().getOaid();
        if (StringUtils.isNotEmpty(oaid)) {
            saveCacheOaid(oaid);
            "fetchCacheOAID cost time=".concat(String.valueOf(System.currentTimeMillis() - begin));
            OaidLog.logDebug();
            return;
        }

        //如果从本地缓存没有获取到 但是之前预获取成功过，那么将预获取的结果存入本地缓存
        if (StringUtils.isNotEmpty(sOaid)) {
            saveCacheOaid(sOaid);
            OaidStorage.OaidStorageHolder.getInstance().putOaid(sOaid);
        }
    }

    synchronized static void saveOaid(String oaid, boolean limitEnable) {
        sOaid = oaid;
        sLimited = limitEnable;
    }

    synchronized static void saveCacheOaid(String oaid) {
        sCacheOaid = oaid;
    }
}
