/*
 * Holds per-key configuration for the DataWings pipeline and exposes it through @Keep getters so
 * code shrinking leaves them in place. initGlobal must run before initEnv, which reads
 * globalConfig.mApplication without a null check. initEnv wraps the caller's options in
 * RecordConfig and UploadConfig adapters, fills in process, path and encoding values, and
 * registers the environment in a static map that get, getEnvs and DataWings.getInstance read. The
 * first initEnv call also schedules DataWings.startUploadService on the main thread ten seconds
 * later.
 */
package com.uc.datawings;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.uc.datawings.a.DataWingsUtils;
import com.uc.datawings.debug.DebugHelper;
import com.uc.datawings.runtime.RuntimeStates;
import com.uc.datawings.runtime.RuntimeTracker;
import com.uc.datawings.upload.BaseUploadAdapter;
import com.uc.datawings.upload.RequestAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataWingsEnv {


    /**
     * Container for caller-supplied hooks; initEnv reads only its options field.
     */
    public static final class Callbacks {

        /**
         * AesEncryptor uses a null encryptType with empty data to report a failed operation.
         */
        public static final class EncryptResult {
            @Nullable
            public String encryptType;
            public byte[] data;

            public EncryptResult(@Nullable String type, byte[] data) {
                this.encryptType = type;
                this.data = data;
            }
        }

        public interface Encryptor {
            EncryptResult encrypt(byte[] data);

            EncryptResult decrypt(byte[] data);

            String getEncryptType();
        }

        public static final class EncryptedResponse {
            /**
             * Both codes stay -1 until a provider sets them.
             */
            public int resultCode = -1;
            public byte[] responseBody;
            public int mCode = -1;
        }

        public interface ResponseProvider {
            EncryptedResponse getResponse();
        }

        public interface UploadSource {
            UploadInfo getUploadInfo();

            /**
             * initEnv's upload adapter reads url and contentType once when built, and uploadPath
             * on every getUploadPath call.
             */
            final class UploadInfo {
                String url;
                String contentType;
                String uploadPath;

                public UploadInfo(String url, String contentType, String path) {
                    this.url = url;
                    this.contentType = contentType;
                    this.uploadPath = path;
                }
            }
        }

        public interface RecordSource {
            HashMap<String, String> getRecordHeaders();

            HashMap<String, String> getUploadHeaders();

            HashMap<String, String> getRecordBodies2();
        }


        /**
         * initEnv keeps this very object, and its adapters read the fields at call time, so later
         * changes such as setting an encryptor take effect; note that initEnv overwrites
         * uploadSource.
         */
        public DataWingsEnv.EnvOptions options = new DataWingsEnv.EnvOptions();
    }

    public static final class EnvOptions {
        public String key;
        public byte[] encodeKey;
        public byte encodeVer = 0x0;
        @Nullable
        public Callbacks.Encryptor encryptor;
        /**
         * When set, the upload adapter returns its response instead of calling the base request.
         */
        Callbacks.ResponseProvider responseProvider;
        Callbacks.UploadSource uploadSource;
        public Callbacks.RecordSource recordSource;
        public String extraString1;
        public String extraString2;
        public String extraString3;
        public boolean extraFlag;
        public boolean debug;

        EnvOptions() {

        }
    }

    public static final class GlobalConfig {
        public Application mApplication;
        @Nullable
        Integer overrideId = null;
        public String rootDirName = "dws";
        public boolean debug;
        public InitConfig.EnableGuard guard;
        public InitConfig.KeyFilter keyFilter;
        public InitConfig.ErrorPolicy errorPolicy;

    }

    public static final class InitConfig {
        public static abstract interface ErrorPolicy {
            boolean shouldRethrow();
        }

        public static abstract interface KeyFilter {
            boolean isKeyAllowed(String key);
        }

        public static abstract interface EnableGuard {
            boolean isEnabled();
        }

        public InitConfig() {
            globalOptions = new GlobalConfig();
        }

        public GlobalConfig globalOptions;
        /**
         * Read by initGlobal, which uses its negation.
         */
        boolean strict = false;
    }

    private static volatile ConcurrentHashMap<String, DataWingsEnv> envs = new ConcurrentHashMap<>();
    private static boolean globalAllowed = false;
    private static GlobalConfig globalConfig = null;
    /**
     * One-shot guard so only the first initEnv schedules the delayed upload start.
     */
    private static boolean uploadScheduled = false;
    DataWings wings;
    public String key;
    private String pid;
    private String mPackageName;
    private long mLastUpdateTime = 0;
    private String processName;
    private String rootPath;
    private byte encodeVer;
    private byte[] encodeKey;
    private byte[] encodeNonce;
    private byte[] encodeSigma;
    private boolean debug = false;
    private RuntimeStates runtimeStates;

    /**
     * The first call adopts the given GlobalConfig object itself and attaches the application; a
     * guard takes precedence over the debug flag when setting up DebugHelper. Later calls keep
     * that config and only fill overrideId and guard if they are still null; every other field of
     * a later config is ignored.
     */
    public static void initGlobal(Application app, @Nullable InitConfig initConfig) {
        if (initConfig == null) {
            initConfig = new InitConfig();
        }
        // With the default strict false this is true; traced through, a later call throws only
        // when the first call passed strict true (leaving globalAllowed false) and the later one
        // passes the default.
        boolean strict = !initConfig.strict;

        if (globalConfig == null) {
            globalConfig = initConfig.globalOptions;
            globalConfig.mApplication = app;
            if (globalConfig.guard != null) {
                DebugHelper.initWithGuard(app, globalConfig.guard);
            } else if (globalConfig.debug) {
                DebugHelper.initDebug(app);
            }
            globalAllowed = strict;
        } else {
            if (!globalAllowed && strict) {
                throw new Error("Please call DataWingsEnv.initGlobal first !!");
            }

            GlobalConfig aOpt = initConfig.globalOptions;
            if (globalConfig.overrideId == null) {
                globalConfig.overrideId = aOpt.overrideId;
            }

            if (globalConfig.guard == null) {
                globalConfig.guard = aOpt.guard;
                if (globalConfig.guard != null) {
                    DebugHelper.initWithGuard(app, globalConfig.guard);
                }
            }
        }
    }

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public static void initEnv(String key, Callbacks.UploadSource uploadSource, @Nullable Callbacks callbacks) {
        if (!uploadScheduled) {
            uploadScheduled = true;
            // Posted on the main looper with a 10000 ms delay.
            new Handler(globalConfig.mApplication.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataWings.startUploadService();
                }
            }, 10000);
        }
        // With null callbacks a fresh EnvOptions is used; otherwise the caller's options are
        // changed in place.
        EnvOptions options = callbacks != null ? callbacks.options : new EnvOptions();
        options.uploadSource = uploadSource;

        // options.key names the instance directory, while the map uses the key argument: key "a"
        // with options.key "b" is stored under "a" with a root path ending in insts/b.
        if (options.key == null) {
            options.key = key;
        }

        Context mContext = globalConfig.mApplication;
        String insKey = options.key;
        boolean finalDebug = globalConfig.debug || options.debug;

        RecordConfig recordConfig;
        final DataWingsEnv.EnvOptions fOptions = options;
        // Reads recordSource on every call; a missing source or a null return yields an empty map.
        recordConfig = new RecordConfig() {
            @Override
            public HashMap<String, String> getRecordHeaders() {
                Callbacks.RecordSource p = fOptions.recordSource;
                HashMap<String, String> ret = p != null ? p.getRecordHeaders() : null;
                return ret == null ? new HashMap<String, String>() : ret;
            }

            @Override
            public HashMap<String, String> getRecordBodies(boolean finalDebug) {
                Callbacks.RecordSource p = fOptions.recordSource;
                HashMap<String, String> ret = p != null ? p.getRecordBodies2() : null;
                return ret == null ? new HashMap<String, String>() : ret;
            }
        }.setEncodeKey(options.encodeVer, options.encodeKey);

        UploadConfig uploadConfig;
        uploadConfig = new UploadConfig() {
            @Override
            public HashMap<String, String> getUploadHeaders() {
                Callbacks.RecordSource p = fOptions.recordSource;
                HashMap<String, String> ret;
                // Exceptions from the source are swallowed and give an empty map, unless the
                // global errorPolicy asks to rethrow them.
                try {
                    ret = p != null ? p.getUploadHeaders() : null;
                } catch (Throwable e) {
                    InitConfig.ErrorPolicy errorPolicy = globalConfig.errorPolicy;
                    if (errorPolicy != null && errorPolicy.shouldRethrow()) {
                        throw e;
                    }
                    ret = null;
                }
                return ret == null ? new HashMap<String, String>() : ret;
            }

            @Override
            public RequestAdapter getUploadAdapter() {
                // Calls getUploadInfo once here for url and content type, and again on each
                // getUploadPath, so the path can change between uploads.
                Callbacks.UploadSource.UploadInfo info = fOptions.uploadSource.getUploadInfo();
                return new BaseUploadAdapter(info.url, info.contentType) {
                    @Override
                    public String getUploadPath() {
                        return fOptions.uploadSource.getUploadInfo().uploadPath;
                    }

                    @Override
                    public Callbacks.EncryptedResponse request(String url, byte[] data) {
                        // A response provider short-circuits the request; url and data are ignored
                        // in that case.
                        Callbacks.ResponseProvider p = fOptions.responseProvider;
                        if (p != null) {
                            return p.getResponse();
                        }
                        return super.request(url, data);
                    }

                    @Override
                    public RequestAdapter.EncryptStruct encrypt(byte[] data) {
                        // Without an encryptor the base adapter encrypts; otherwise the
                        // encryptor's type and data are passed through as they are, so a failed
                        // AesEncryptor yields a null type with empty data.
                        Callbacks.Encryptor p = fOptions.encryptor;
                        if (p == null) {
                            return super.encrypt(data);
                        } else {
                            Callbacks.EncryptResult result = p.encrypt(data);
                            return new RequestAdapter.EncryptStruct(result.encryptType, result.data);
                        }
                    }
                };
            }
        };

        // Every field is filled before the put, so a reader going through the concurrent map sees
        // a complete environment.
        DataWingsEnv env = new DataWingsEnv(key);
        env.mContext = mContext.getApplicationContext();
        env.options = options;
        env.debug = finalDebug;
        env.pid = String.valueOf(android.os.Process.myPid());
        env.mPackageName = mContext.getApplicationInfo().packageName;
        // Example: dataDir + "/dws/insts/" + insKey with the default rootDirName.
        env.rootPath = mContext.getApplicationInfo().dataDir + "/" + globalConfig.rootDirName + "/insts/" + insKey;
        env.encodeVer = recordConfig.encodeVer;
        env.encodeKey = recordConfig.encodeKey32Bytes;
        env.encodeNonce = recordConfig.encodeNonce8Bytes;
        env.encodeSigma = recordConfig.encodeSigma16Bytes;
        env.recordConfig = recordConfig;
        env.uploadConfig = uploadConfig;
        env.runtimeStates = new RuntimeStates();
        RuntimeTracker.register(mContext, env.runtimeStates);
        // Registering the same key again replaces the environment in this map, but a DataWings
        // already cached for that key keeps the old one.
        envs.put(key, env);
    }

    private DataWingsEnv(String key) {

        this.key = key;
    }


    static Map<String, DataWingsEnv> getEnvs() {
        return envs;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static DataWingsEnv get(String key) {
        return envs.get(key);
    }

    @Keep()
    public boolean isDebug() {
        return debug;
    }

    @Keep()
    public String getPid() {
        return pid;
    }

    @Keep()
    public String getPackageName() {
        return mPackageName;
    }


    @Keep()
    public String getProcessName() {
        // Read lazily and cached; since a failed read returns an empty string rather than null, it
        // is not retried.
        if (processName == null) {
            processName = readProcessName();
        }
        return processName;
    }

    /**
     * Reads /proc/self/cmdline up to the first NUL byte (read returns 0) or end of stream (-1);
     * ISO-8859-1 maps each byte to exactly one char.
     */
    private static String readProcessName() {
        BufferedReader bufferedReader = null;
        String cmdline = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"), "iso-8859-1"));
            int ch;
            StringBuilder processName = new StringBuilder();
            while ((ch = bufferedReader.read()) > 0) {
                processName.append((char) ch);
            }
            processName.trimToSize();
            cmdline = processName.toString();
        } catch (Exception e) {
            e.printStackTrace();
            cmdline = "";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return cmdline;
    }

    @Keep()
    public long getLastUpdateTime() {
        // Cached only once positive; a failed lookup leaves 0, so the next call tries again.
        if (mLastUpdateTime <= 0) {
            try {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                mLastUpdateTime = packageInfo.lastUpdateTime;

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return mLastUpdateTime;
    }

    @Keep()
    public String getRootPath() {
        return rootPath;
    }


    @Keep()
    public byte getEncodeVer() {
        return encodeVer;
    }

    @Keep()
    public byte[] getEncodeKey32Bytes() {
        return encodeKey;
    }

    @Keep()
    public byte[] getEncodeNonce8Bytes() {
        return encodeNonce;
    }

    @Keep()
    public byte[] getEncodeSigma16Bytes() {
        return encodeSigma;
    }

    @Keep()
    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    private RecordConfig recordConfig;
    HashMap<String, String> recordHeaders;

    @Keep()
    public String[] getRecordConfigHeaders() {
        // Record headers are fetched from the source once and cached, while upload headers below
        // are fetched again on every call.
        if (recordHeaders == null) {
            recordHeaders = recordConfig.getRecordHeaders();
        }
        return DataWingsUtils.toStringArray(recordHeaders);
    }
    @Keep()
    public String[] getUploadConfigHeaders() {
        return DataWingsUtils.toStringArray(uploadConfig.getUploadHeaders());
    }

    @Keep()
    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    private UploadConfig uploadConfig;

    @Keep()
    public RuntimeStates getRuntimeStates() {
        return runtimeStates;
    }

    private Context mContext;

    public EnvOptions options;

    @Keep()
    public static abstract class RecordConfig {
        private byte encodeVer;
        private byte[] encodeKey32Bytes;
        private byte[] encodeNonce8Bytes;
        private byte[] encodeSigma16Bytes;

        /**
         * With a null encodeKey only the version changes and the key, nonce and sigma keep their
         * earlier values, which are null on a fresh config.
         */
        public RecordConfig setEncodeKey(byte ver, byte[] encodeKey) {
            encodeVer = ver;
            if (encodeKey != null) {
                this.encodeKey32Bytes = encodeKey;
                // nonce placeholder
                this.encodeNonce8Bytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                // sigma placeholder
                this.encodeSigma16Bytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            }
            return this;
        }

        /**
         * Stores all four values as given, nulls included.
         */
        public RecordConfig setEncodeKey(byte ver, byte[] encodeKey, byte[] encodeNoce, byte[] encodeSigma) {
            encodeVer = ver;
            this.encodeKey32Bytes = encodeKey;
            this.encodeNonce8Bytes = encodeNoce;
            this.encodeSigma16Bytes = encodeSigma;
            return this;
        }

        public abstract HashMap<String, String> getRecordBodies(boolean finalDebug);

        public abstract HashMap<String, String> getRecordHeaders();
    }

    @Keep()
    public static abstract class UploadConfig {
        public abstract HashMap<String, String> getUploadHeaders();

        public abstract RequestAdapter getUploadAdapter();
    }
}
