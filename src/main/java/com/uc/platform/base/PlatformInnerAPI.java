package com.uc.platform.base;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.platform.base.util.EncryptHelper;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the platform SDKs ask of the host: stats (sent as UT custom events), payload crypto, the
 * app's identity and the services the host registers.
 */
public final class PlatformInnerAPI {
    /** UT event id of the SDK stats. */
    public static final int EVENT_ID_SDK = 19999;

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();
    private static Context sContext;

    private PlatformInnerAPI() {
    }

    /** Keeps the app context; apkInfo() reads the package from it unless the host registers one. */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static <T> void register(Class<T> type, T service) {
        sServices.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object service = sServices.get(type);
        if (service == null && type == IApkInfoService.class && sContext != null) {
            service = new PackageApkInfo(sContext);
        }
        return (T) service;
    }

    public static IApkInfoService apkInfo() {
        return get(IApkInfoService.class);
    }

    /** Sends one SDK stat: page = sdk, arg1 = category, arg2 = action; realtime is sent as a property. */
    public static void statSdk(String sdk, String category, String action, boolean realtime, StatMapBuilder builder) {
        Map<String, String> properties = (builder != null ? builder : StatMapBuilder.newInstance()).build();
        properties.put("realtime", realtime ? "1" : "0");
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder(sdk, EVENT_ID_SDK, category, action, null, properties).build());
    }

    public static byte[] encrypt(byte[] data) {
        return EncryptHelper.encrypt(data);
    }

    public static byte[] decrypt(byte[] data) {
        return EncryptHelper.decrypt(data);
    }

    /** The app's identity read from its package when the host registers no IApkInfoService. */
    static final class PackageApkInfo implements IApkInfoService {
        private final Context context;

        PackageApkInfo(Context context) {
            this.context = context;
        }

        private PackageInfo info() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String getAppPfid() {
            return "";
        }

        @Override
        public String getAppPrd() {
            return context.getPackageName();
        }

        @Override
        public String getAppBuildSequence() {
            PackageInfo info = info();
            return info != null ? String.valueOf(info.versionCode) : "";
        }

        @Override
        public String getAppVersionName() {
            PackageInfo info = info();
            return info != null && info.versionName != null ? info.versionName : "";
        }

        @Override
        public String getAppSubversion() {
            return "";
        }
    }
}
