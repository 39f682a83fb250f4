/*
 * Public entry point for the OAID. init stores the context and starts the background load, and
 * each getter repeats the context setup, then reads through OaidFetcher. A getter called before
 * init only logs an error and goes on. getOAID keeps its last result, which getCachedOaid returns
 * when the stored value is empty.
 */
package com.uc.sdk.oaid;

import android.app.Application;
import android.content.Context;

import com.uc.sdk.oaid.util.OaidLog;
import com.uc.sdk.oaid.util.StringUtils;

public final class OaidSdk {

    private static boolean sInitialized = false;
    private static volatile String sOaid;

    /**
     * 初始化SDK 需要在调用OaidSdk的getOAID或者getCachedOaid接口之前调用此接口
     */
    public static void init(Application application) {
        // The context must be stored first because the background task started by OaidFetcher.init
        // reads it.
        OaidInitializer.getInstance().init(application);
        OaidFetcher.init();
        sInitialized = true;
    }

    /**
     * 返回本地缓存的oaid，缓存为空时返回内存中的oaid；缓存为空或存储权限刚被授予时会触发预获取
     *
     * @param context context
     * @return 本地缓存的 oaid
     */
    public static String getCachedOaid(Context context) {
        if (!sInitialized) {
            OaidLog.logError("must be call OAID.init() first.");
        }

        OaidInitializer.getInstance().init(context);
        String oaid = OaidFetcher.getCacheOaid();
        if (StringUtils.isEmpty(oaid)) {
            // Falls back to the last result of getOAID in this class, which is null if getOAID was
            // never called.
            oaid = sOaid;
        }
        return oaid;
    }

    /**
     * 返回内存中的oaid，为空时触发获取
     *
     * @param context context
     * @return oaid
     */
    public static String getOAID(Context context) {
        if (!sInitialized) {
            OaidLog.logError("must be call OAID.init() first.");
        }

        OaidInitializer.getInstance().init(context);
        String oaid = OaidFetcher.getDeviceOaid();
        // Kept even when null or empty, replacing any earlier non-empty value.
        sOaid = oaid;
        return oaid;
    }

    /**
     * 可在任何线程中调用，通过回调返回oaid
     *
     * @param context  context
     * @param callback 结果通知回调
     */
    public static void getOaidAsync(Context context, OaidCallback callback) {
        if (!sInitialized) {
            OaidLog.logError("must be call OAID.init() first.");
        }

        OaidInitializer.getInstance().init(context);
        OaidFetcher.requestOaid(callback);
    }
}
