/*
 * Sets up ulog file logging and its uploader, and acts on remote commands. init installs ULogSetup
 * on every call, but builds and registers the single ULogUpload instance, with this package's
 * UlogFileUploader and a stat-reporting callback, only on the first successful call.
 * processPushMessage and uploadForFeedback rely on that instance existing, so init must run first.
 * Push commands either change and persist the log level or trigger an upload for a process and
 * time range. Upload lifecycle events are turned into UtStat quality events.
 */
package com.uc.platform.sample.base.ulog;

import android.content.Context;
import android.text.TextUtils;

import com.uc.platform.sample.base.AppConfig;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.sdk.ulog.LogInternal;
import com.uc.sdk.ulog.ULogSetup;
import com.ulog.upload.ULogUpload;
import com.ulog.upload.callback.UploadCallback;
import com.ulog.upload.core.DefaultFileUploader;
import com.ulog.upload.core.UploadManager;
import com.ulog.upload.core.UploadTrigger;
import com.ulog.upload.util.Preferences;
import com.ulog.upload.util.TimeUtils;
import com.ut.device.UTDevice;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UlogManager {

    /**
     * Set only at the end of the upload block, so an exception from any check leaves it false and
     * the next init runs the whole block again.
     */
    private static boolean sInitialized = false;

    public static void init(final Context context) {
        final Context applicationContext = context;
        File rootDir = null;
        // getExternalFilesDir returns null when shared storage is unavailable, in which case logs
        // go to a "ulog" folder under internal files.
        final File file = applicationContext.getExternalFilesDir(null);
        if (file != null) {
            rootDir = new File(file, "ulog");
        }
        if (rootDir == null) {
            rootDir = new File(applicationContext.getFilesDir(), "ulog");
        }

        final ULogSetup.Builder setupBuilder = new ULogSetup.Builder(applicationContext);
        setupBuilder.isDebug = false;
        // 5 × 1024 × 1024 = 5,242,880 bytes; the L suffix makes the product a long.
        setupBuilder.maxFileSize = 5L * 1024 * 1024;
        setupBuilder.compress = false;
        final String rootDirPath = rootDir.getAbsolutePath();
        if (!TextUtils.isEmpty(rootDirPath)) {
            setupBuilder.rootDir = rootDirPath;
        }
        final ULogSetup ulogSetup = setupBuilder.build();
        ULogSetup.install(ulogSetup);
        if (!sInitialized) {
            final Map<String, String> extraInfo = new LinkedHashMap<>();
            final String utDeviceId = UTDevice.getUtdid(context);
            extraInfo.put("uuid", utDeviceId);
            final UlogFileUploader fileUploader = new UlogFileUploader();
            final ULogUpload.Builder builder = new ULogUpload.Builder(context);
            // Each AppConfig value must be non-empty. Otherwise init throws
            // IllegalArgumentException after ULogSetup is already installed.
            final String projectName = AppConfig.getPrd();
            if (TextUtils.isEmpty(projectName)) {
                throw new IllegalArgumentException("projectName should not be empty");
            }
            builder.projectName = projectName;
            final String appVersion = AppConfig.getAppVersion();
            if (TextUtils.isEmpty(appVersion)) {
                throw new IllegalArgumentException("appVersion should not be empty");
            }
            builder.appVersion = appVersion;
            final String subVersion = AppConfig.getSubVersion();
            if (TextUtils.isEmpty(subVersion)) {
                throw new IllegalArgumentException("appSubVersion should not be empty");
            }
            builder.appSubVersion = subVersion;
            final String buildSeq = AppConfig.getAppBuildSequence();
            if (TextUtils.isEmpty(buildSeq)) {
                throw new IllegalArgumentException("buildSeqSec should not be empty");
            }
            builder.buildSeq = buildSeq;
            if (TextUtils.isEmpty(utDeviceId)) {
                throw new IllegalArgumentException("utdId should not be empty");
            }
            builder.utdId = utDeviceId;
            if (TextUtils.isEmpty("YOUR_APP_ID")) {
                throw new IllegalArgumentException("appId should not be empty");
            }
            builder.appId = "";
            if (!TextUtils.isEmpty("")) {
                throw new IllegalArgumentException("appSecret should be empty");
            }
            builder.appSecret = "";
            builder.fileUploader = fileUploader;
            builder.ulogSetup = ulogSetup;
            if (extraInfo.isEmpty()) {
                throw new IllegalArgumentException("extraInfo should not be empty");
            }
            builder.extraInfo.putAll(extraInfo);
            if (builder.ulogSetup == null) {
                throw new IllegalArgumentException("ulogSetup should not be empty");
            }
            // The log directory comes from the built setup, not from rootDir, so whatever
            // ULogSetup derived is what the uploader scans.
            final String logDir = ulogSetup.logDir;
            ULogUpload.checkParam("logDir", logDir);
            ULogUpload.checkParam("projectName", builder.projectName);
            ULogUpload.checkParam("appVersion", builder.appVersion);
            ULogUpload.checkParam("appSubVersion", builder.appSubVersion);
            ULogUpload.checkParam("buildSeq", builder.buildSeq);
            ULogUpload.checkParam("utdid", builder.utdId);
            ULogUpload.checkParam("appSecret", builder.appSecret);
            // Fill in the default extra info entries not supplied above
            if (!builder.extraInfo.containsKey("bserial")) {
                // extraInfo holds only "uuid" at this point, so all four defaults are added:
                // bserial, bsver, utdid and appid.
                builder.extraInfo.put("bserial", builder.buildSeq);
            }
            if (!builder.extraInfo.containsKey("bsver")) {
                builder.extraInfo.put("bsver", builder.appSubVersion);
            }
            if (!builder.extraInfo.containsKey("utdid")) {
                builder.extraInfo.put("utdid", builder.utdId);
            }
            if (!builder.extraInfo.containsKey("appid")) {
                builder.extraInfo.put("appid", builder.appId);
            }
            // fileUploader was set to the UlogFileUploader above, so uploads go through
            // StatsReporter and this default is not built on this path.
            if (builder.fileUploader == null) {
                builder.fileUploader = new DefaultFileUploader(builder.serverUrl, builder.appId, builder.appSecret,
                        builder.appVersion, builder.appSubVersion, builder.buildSeq, builder.utdId);
            }
            // serverUrl and uploadOptions are never set in this method, so they keep the builder's
            // initial values.
            ULogUpload.init(new ULogUpload(builder.context, builder.ulogSetup, builder.projectName, logDir,
                    builder.appVersion, builder.appId, builder.appSecret, builder.buildSeq, builder.utdId,
                    builder.extraInfo, builder.uploadOptions, builder.fileUploader));

            final ULogUpload uploader = ULogUpload.getInstance();
            // The callback is a static final field, so the weak reference stays reachable for as
            // long as the class is loaded.
            WeakReference<UploadCallback> fileUploadCallback =
                    new WeakReference<UploadCallback>(uploadCallback);
            uploader.uploadManager.uploadCallbackRef = fileUploadCallback;
            sInitialized = true;
        }
    }

    /**
     * A non-empty "level" takes precedence. When it is present, no upload is triggered even if
     * "process" is also given, including when the level name is unknown.
     */
    static void processPushMessage(String dataString) {
        String ended_at = "";
        String task = "";
        UploadManager mgr = ULogUpload.getInstance().uploadManager;
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        if ((!ULogUpload.isInitialized())) {
            LogInternal.e("ULogUpload.ULogPushProcess", "processPushMsg receive, but we must init ulog upload first");
            return;
        }
        LogInternal.i("ULogUpload.ULogPushProcess", "processPushMsg receive, detail: %s", dataString);

        String net = "", level = "", level_max_age = "", process = "", start = "";
        String msg_task_id = "";
        // On a parse error every field stays "", so control reaches the final branch and only logs
        // that the process name is empty.
        try {
            JSONObject json = new JSONObject(dataString);
            level = json.optString("level");
            level_max_age = json.optString("level_max_age");
            net = json.optString("net");
            process = json.optString("process");
            start = json.optString("begin_time");
            ended_at = json.optString("to_time");
            msg_task_id = json.optString("w_taskid");
            task = json.optString("w_triggerid");

        } catch (Throwable e) {
            LogInternal.printErrStackTrace("ULogUpload.ULogPushProcess", e, "processPushMsg, json error");
        }

        boolean bHasProcedured = false;
        // Names match case-insensitively. VERBOSE to NONE are stored as 0 to 6 under
        // "ulog_push_level" alongside the live level change.
        if (!TextUtils.isEmpty(level)) {
            if (level.compareToIgnoreCase("VERBOSE") == 0) {
                ULogSetup.getInstance();
                ULogSetup.setLogLevel(ULogSetup.LEVEL_VERBOSE);
                Preferences.setIntValue("ulog_push_level", 0);
                bHasProcedured = true;
            } else if (level.compareToIgnoreCase("DEBUG") == 0) {
                ULogSetup.getInstance();
                ULogSetup.setLogLevel(ULogSetup.LEVEL_DEBUG);
                Preferences.setIntValue("ulog_push_level", 1);
                bHasProcedured = true;
            } else if (level.compareToIgnoreCase("INFO") == 0) {
                ULogSetup.getInstance();
                ULogSetup.setLogLevel(ULogSetup.LEVEL_INFO);
                Preferences.setIntValue("ulog_push_level", 2);
                bHasProcedured = true;
            } else if (level.compareToIgnoreCase("WARNING") == 0) {
                ULogSetup.getInstance();
                ULogSetup.setLogLevel(ULogSetup.LEVEL_WARNING);
                Preferences.setIntValue("ulog_push_level", 3);
                bHasProcedured = true;
            } else if (level.compareToIgnoreCase("ERROR") == 0) {
                ULogSetup.getInstance();
                ULogSetup.setLogLevel(ULogSetup.LEVEL_ERROR);
                Preferences.setIntValue("ulog_push_level", 4);
                bHasProcedured = true;
            } else if (level.compareToIgnoreCase("FATAL") == 0) {
                ULogSetup.getInstance();
                ULogSetup.setLogLevel(ULogSetup.LEVEL_FATAL);
                Preferences.setIntValue("ulog_push_level", 5);
                bHasProcedured = true;
            } else if (level.compareToIgnoreCase("NONE") == 0) {
                ULogSetup.getInstance();
                ULogSetup.setLogLevel(ULogSetup.LEVEL_NONE);
                Preferences.setIntValue("ulog_push_level", 6);
                bHasProcedured = true;
            } else {
                bHasProcedured = false;
                LogInternal.e("ULogUpload.ULogPushProcess", "processPushMsg. unknown level: %s", level);
            }

            if (bHasProcedured) {
                // The pushed level is kept for level_max_age days (3 by default)
                Preferences.setLongValue("ulog_push_level_tsp", System.currentTimeMillis() / 1000L);
                // The timestamp is in seconds. For the age, "7" gives 7 × 86400 = 604800 seconds,
                // while a missing or non-numeric value gives 3 × 86400 = 259200. The product is
                // int arithmetic, so day counts above 24855 overflow before being widened to long.
                int level_max_age_i = 3;
                try {
                    level_max_age_i = Integer.parseInt(level_max_age);
                } catch (NumberFormatException e) {
                }
                Preferences.setLongValue("ulog_push_level_age", level_max_age_i * 24 * 60 * 60);
                // The level, timestamp and age are written first and then saved together.
                Preferences.save();
                LogInternal.i("ULogUpload.ULogPushProcess", "PUSH received and set level, level=%s, level_max_age=%s", level, level_max_age);
            }

        } else if (!TextUtils.isEmpty(process)) {
            // An empty net becomes "all" and the process name is upper-cased, e.g. "main" to
            // "MAIN". Start and end times are passed as received, possibly "".
            UploadTrigger.upload(mgr, TextUtils.isEmpty(net) ? "all" : net, process.toUpperCase(), start, ended_at, msg_task_id, task);
        } else {
            LogInternal.i("ULogUpload.ULogPushProcess", "processName is empty.net=%s, process=%s, startTime=%s, endTime=%s", net, process, start, ended_at);
        }
    }


    /**
     * Needs init to have run, since it uses ULogUpload.getInstance without a check.
     */
    public static void uploadForFeedback() {
        LogInternal.i("ULogSDK.ULogSDKWrapper", "feedback start upload ulog");
        ULogSetup.getInstance();
        // Flushing before the upload lets buffered log lines reach the files that the upload dated
        // now picks up.
        ULogSetup.flush();
        final Map<String, String> params = new HashMap<>();
        // The trigger id "feedback" marks this upload apart from push-triggered ones, which pass
        // w_triggerid from the message.
        params.put("w_triggerid", "feedback");
        final ULogUpload uploader = ULogUpload.getInstance();
        final Date now = TimeUtils.currentDate();
        uploader.uploadManager.upload(now, params);

    }

    /**
     * Reports upload start and success directly as UtStat events and sends failures through
     * UploadReporter. onUploadEnd reports nothing.
     */
    private static final UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onUploadSuccess(final File file, final String path, final String logName) {
            Map<String, String> params = new HashMap<>();
            params.put("", "ulog");
            params.put("ev_sub", "quality");
            params.put("result", "success");
            // With a null file the success event has no size entry.
            if (file != null) {
                params.put("size", String.valueOf(file.length()));
            }
            new UtStat.UtStatBuilder()
                    .arg1("fileuploadresult")
                    .putAll(params)
                    .sendLogged(UtStat.defaultLogger);

        }

        @Override
        public void onUploadStart(final String path, final String triggerId) {
            Map<String, String> params = new HashMap<>();
            params.put("", "ulog");
            params.put("ev_sub", "quality");
            new UtStat.UtStatBuilder()
                    .arg1("fileuploadaction")
                    .putAll(params)
                    .sendLogged(UtStat.defaultLogger);

        }

        @Override
        public void onUploadEnd(final String path, final String logName) {
        }

        @Override
        public void onFileNotFound(final String path, final String triggerId) {
            // A missing file is reported as a failure with the fixed error code string "999".
            UploadReporter.reportResult("filenotfound", "999");
        }

        @Override
        public void onUploadFailed(final File file, final String path, final String logName, final int errCode) {
            // The numeric error code from the upload library is sent as its decimal string.
            UploadReporter.reportResult("uploadfailed", String.valueOf(errCode));

        }
    };

}
