/*
 * Wraps a stats SDK. init builds the SDK instance with the device id, a common-params callback and
 * an encryptor. report builds an event for a page id and does nothing further while no instance
 * exists. createFileLog initializes on demand before creating a file log. getCommonParams lazily
 * builds the version, product and serial fields that the callback supplies.
 */
package com.uc.platform.weex.stats;

import android.app.Application;

import com.efs.sdk.base.a_2;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.ut.device.UTDevice;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StatsReporter {
    private static a_2 sdkInstance;
    private static String serialNumber;

    public static void report(String pageId, Map<String, Object> params) {
        com.efs.sdk.base.j.a.b event = new com.efs.sdk.base.j.a.b(pageId);
        event.L(params);
        if (sdkInstance == null) {
            return;
        }
        a_2.a(event);
    }

    private static Map<String, String> commonParams;

    /**
     * Any exception during setup is swallowed and leaves sdkInstance null. In that state report
     * and createFileLog do nothing further.
     */
    public static void init(Application application, String serial) {
        try {
            if (sdkInstance == null) {
                // The serial must be stored before getCommonParams first runs, because that method
                // caches bserial permanently.
                serialNumber = serial;
                synchronized (StatsReporter.class) {
                    a_2.a_3 builder = new a_2.a_3(application, "YOUR_APP_ID", "YOUR_APP_SECRET");
                    String utdid = UTDevice.getUtdid(application);
                    builder.acz.g = utdid;
                    builder.acz.d = true;
                    builder.acz.e = true;
                    a_2.a_3.a_4 commonInfo = new a_2.a_3.a_4() {
                        @Override
                        public final Map<String, String> mC() {
                            return getCommonParams();
                        }
                    };
                    builder.acz.acR = commonInfo;
                    com.efs.sdk.base.i.b.a_2 encrypterSecret = new com.efs.sdk.base.i.b.a_2() {
                        @Override
                        public final int mS() {
                            return 3;
                        }

                        @Override
                        public final byte[] encrypt(String key, byte[] input) {
                            try {
                                return PlatformInnerAPI.encrypt(input);
                            } catch (Exception e) {
                                // An encryption failure returns null instead of throwing.
                                return null;
                            }
                        }
                    };
                    builder.acz.acS = encrypterSecret;
                    sdkInstance = builder.mB();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Built once under double-checked locking. Later changes to serialNumber do not reach the
     * cached map.
     */
    public static Map<String, String> getCommonParams() {
        if (commonParams == null) {
            synchronized (StatsReporter.class) {
                if (commonParams == null) {
                    commonParams = new HashMap<>();
                    String bver = PlatformInnerAPI.apkInfo().getAppVersionName();
                    commonParams.put("bver", bver);
                    String bsver = PlatformInnerAPI.apkInfo().getAppSubversion();
                    commonParams.put("bsver", bsver);
                    String product = PlatformInnerAPI.apkInfo().getAppPrd();
                    commonParams.put("product", product);
                    String bserial = serialNumber;
                    commonParams.put("bserial", bserial);
                }
            }
        }
        return commonParams;
    }

    /**
     * Calls init first with the tracked Application, so no earlier init call is needed. The serial
     * given here takes effect only if this call performs the first initialization. Returns null
     * when the SDK instance could not be built.
     */
    public static com.efs.sdk.base.k.c.a_2 createFileLog(String filename, String path, File file, String serialNumber) {
        init(ActivityTracker.getInstance().mApplication, serialNumber);
        if (sdkInstance == null) {
            return null;
        }
        return a_2.a(filename, 5, path, false, file);
    }
}
