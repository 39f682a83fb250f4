/*
 * Wraps an upgrade client and a file downloader. checkUpgrade sends a check through the client.
 * ResponseListener turns the server body into UpgradeResponse objects, passes them to
 * componentListener, and can start downloads in silent mode. startDownload2 validates the target
 * and reuses a file whose MD5 already matches; otherwise it starts a multi-threaded DownloadTask,
 * and DownloadTaskListener verifies the MD5 and reports to downloadCallback. Downloads that fail
 * while offline are queued in pendingTasks and restarted from onNetworkChanged on a pool thread.
 * The static init must run before any instance is built. A ByteCodec adds a 16-byte header to
 * bytes and strips, decrypts and gunzips framed replies.
 */
package com.uc.upgrade.api;

import android.content.Context;
import android.text.TextUtils;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.Downloader;
import com.uc.browser.download.downloader.impl.DownloadTask;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.upgrade.UpgradeLogger;
import com.uc.upgrade.UpgradeStats;
import com.uc.upgrade.protocol.ServerResponse;
import com.uc.upgrade.sdk.ComponentInfo;
import com.uc.upgrade.sdk.UpgradeCallback;
import com.uc.upgrade.sdk.UpgradeClient;
import com.uc.upgrade.sdk.UpgradeRequest;
import com.uc.upgrade.sdk.net.NetworkChangeListener;
import com.uc.upgrade.sdk.net.NetworkStateChangeReceiver;
import com.uc.upgrade.sdk.net.NetworkUtils;
import com.uc.util.base.file.FileUtils;
import com.uc.util.base.thread.ThreadPoolHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class UpgradeManager implements NetworkChangeListener {
    private static final String TAG = "upgrade." + UpgradeManager.class.getSimpleName();
    /**
     * Set only by init; the constructor dereferences it, so init must be called before the first
     * UpgradeManager is created.
     */
    private static Context sApplicationContext;

    private UpgradeClient client;
    /**
     * Public and replaceable; the constructor installs a no-op listener so results can be
     * delivered without null checks.
     */
    public UpgradeListener componentListener;
    /**
     * Also starts as a no-op listener, so the failure paths in startDownload2 can call it
     * unconditionally.
     */
    public DownloadListener downloadCallback;

    /**
     * 是否开启静默下载，默认为false
     * */
    public boolean silentDownload = false;

    /**
     * Set to 4 in the constructor and passed to every DownloadTask this instance creates.
     */
    private int downloadThreads; //下载线程个数（多线程的加速下载）
    /**
     * Rewritten by every startDownload2 call from that info's net_type extra, so it reflects only
     * the most recently started download; onNetworkChanged reads it to decide whether queued tasks
     * may resume.
     */
    private boolean wifiLimited = false; //是否开启wifi限制
    private String downloadDir; //下载的文件存储路径
    /**
     * Touched only through the three synchronized helpers below, because download callbacks append
     * to it while a pool thread drains it.
     */
    private List<UpgradeInfo> pendingTasks = new ArrayList<>(); //网络变化时，等待恢复的下载任务

    /**
     * 升级服务用的控制参数初始化时机
     */
    public static void init(Context context) {
        // Routes the upgrade module's log levels one-to-one onto PlatformLog.
        UpgradeLogger.setLogger(new Logger2() {
            @Override
            public void info(String tag, String msg) {
                PlatformLog.i(tag, msg);
            }

            @Override
            public void warn(String tag, String msg) {
                PlatformLog.w(tag, msg);
            }

            @Override
            public void error(String tag, String msg) {
                PlatformLog.e(tag, msg);
            }

            @Override
            public void logException(String tag, Throwable ex, String msg) {
                PlatformLog.printErrStackTrace(tag, ex, msg);
            }
        });

        // Stored before the network helpers are initialised with it; every later constructor also
        // reads this context.
        sApplicationContext = context;
        NetworkUtils.init(sApplicationContext);
        NetworkStateChangeReceiver.init(sApplicationContext);
    }

    /**
     * 构造器
     */
    public UpgradeManager() {
        this.client = new UpgradeClient();
        // codec is a field initialiser, so it has already been created by the time the constructor
        // body runs, even though it is declared further down.
        this.client.byteCodec = codec;

        //注册网络改变监听
        NetworkStateChangeReceiver.getInstance().addListener(this);

        //文件下载
        Downloader.init(sApplicationContext);
        this.downloadThreads = 4;
        // Files land in an upgrade_path folder under the app's private files directory;
        // startDownload2 joins every file name to this path.
        this.downloadDir = sApplicationContext.getFilesDir() + File.separator + "upgrade_path";
        UpgradeLogger.info(TAG, "default download path:" + downloadDir);

        componentListener = new UpgradeListener() {
            @Override
            public void onComponentsChecked(UpgradeParam param, Map<String, UpgradeInfo> response) {}
            @Override
            public void onCheckSucceeded(UpgradeParam param, UpgradeInfo response) { }
            @Override
            public void onCheckFailed(UpgradeParam upgradeParam, int errorCode, String errorMsg) { }
        };

        downloadCallback = new DownloadListener() {
            @Override
            public void onDownloadComplete(UpgradeInfo resp, File file) { }
            @Override
            public void onDownloadProgress(UpgradeInfo resp, File downloadFile, float progress) { }
            @Override
            public void onDownloadFailed(UpgradeInfo resp, int errCode, String errorMsg) { }
        };
    }

    public final void setClientFlag(boolean clientFlag) {
        // Written straight through to the client; nothing else in this class reads it.
        this.client.clientFlag = clientFlag;
    }

    /**
     * 检测是否有等待恢复数据
     */
    private synchronized boolean hasPendingTasks() {
        // Synchronized on the instance, like addPendingTask and drainPendingTasks, so the queue is
        // never read mid-append.
        return !pendingTasks.isEmpty();
    }

    private synchronized void addPendingTask(UpgradeInfo response) {
        this.pendingTasks.add(response);
    }

    private synchronized List<UpgradeInfo> drainPendingTasks() {
        // Copy and clear happen under one lock, so a task added concurrently ends up either in the
        // returned list or in the next drain, never lost between the two.
        List<UpgradeInfo> tasks = new ArrayList<>(this.pendingTasks);
        this.pendingTasks.clear();
        return tasks;
    }

    /**
     * 升级或者配件更新的检测接口
     * @param param 参数包括升级参数及组件请求信息
     */
    public final void checkUpgrade(UpgradeParam param) {
        UpgradeLogger.info(TAG, "--> upgrade, param:" + param.toString());
        // Request event 100 is reported before the connectivity check, so an offline attempt
        // records both 100 and 101.
        UpgradeStats.reportRequest(param, 100);

        if (!NetworkUtils.isConnected()) {
            UpgradeLogger.error(TAG, "upgrade --> not net connection.");
            // Offline failures are delivered synchronously with code 103, and the client is never
            // called.
            componentListener.onCheckFailed(param,
                    103, "no net connection");

            UpgradeStats.reportRequest(param, 101);
            return;
        }

        // A fresh listener is attached per call; as an inner class it uses whatever
        // componentListener and silentDownload hold when the reply arrives, not at call time.
        this.client.callback = new ResponseListener();
        this.client.checkUpgrade(param);
    }

    /**
     * 开始下载升级资源，非线程安全的，建议在主线程调用本方法
     * @param info 应用更新和配件的下载参数，比如配件升级的{@link UpgradeResponse#getExtra(String)}
     */
    public final void startDownload2(UpgradeInfo info) {
        // Guards run in order: null info, empty URL, no connection, Wi-Fi restriction, unsafe
        // name, already-present file. Each exits through downloadCallback before any task is
        // created.
        if (info == null) {
            UpgradeLogger.error(TAG, "startDownload get null upgradeResponse argument!");
            // The null case passes a null info to the listener and sends no stats event.
            downloadCallback.onDownloadFailed(null, 300,
                    "startDownload(upgradeResponse = null)");
            return;
        }

        if (TextUtils.isEmpty(info.getDownloadUrl())) {
            UpgradeLogger.error(TAG, "startDownload download url is empty.");
            // The listener and stats get separate codes on each path, here 301 and 303.
            downloadCallback.onDownloadFailed(info,
                    301, "download url is empty");
            UpgradeStats.reportDownload(info, 303);
            return;
        }

        if (!NetworkUtils.isConnected()) {
            UpgradeLogger.error(TAG, "download no net connection");
            downloadCallback.onDownloadFailed(info,
                    304, "download no net connection");
            UpgradeStats.reportDownload(info, 304);
            return;
        }

        String netType = info.getExtra("net_type");
        // A net_type extra of "2" requires Wi-Fi; any other value, including a missing extra,
        // clears wifiLimited. The flag is set before the Wi-Fi test, so even a rejected call
        // changes how onNetworkChanged treats queued tasks.
        if ("2".equals(netType)) {
            this.wifiLimited = true;
            if (!NetworkUtils.isWifi()) {
                UpgradeLogger.error(TAG, "server limit wifi download type:" + netType +
                        ", but not wifi network");
                downloadCallback.onDownloadFailed(info, 307,
                        "server limit only wifi download but no wifi connection");
                UpgradeStats.reportDownload(info, 309);
                return;
            }
        } else {
           this.wifiLimited = false;
        }

        File file = new File(this.downloadDir, info.getName());
        // The name is joined to downloadDir, and isInsideDir rejects names such as "../x" whose
        // canonical path leaves that directory.
        if (!isInsideDir(new File(this.downloadDir), file)) {
            UpgradeLogger.error(TAG, "startDownload download file name is invalid:" + info.getName());
            downloadCallback.onDownloadFailed(info,
                    300, "download file name is invalid");
            return;
        }

        // If the target already exists with the expected MD5, no task starts and completion is
        // reported at once with stats 306. A file with a different hash falls through to a new
        // download.
        if (checkFileMd5(file, info.getMd5())) {
            UpgradeLogger.warn(TAG, "download file has exist:" + file.getAbsolutePath());
            this.downloadCallback.onDownloadComplete(info, file);
            UpgradeStats.reportDownload(info, 306);
            return;
        }

        String downloadUrl = info.getDownloadUrl();
        CreateTaskInfo createTaskInfo = new CreateTaskInfo(downloadUrl, this.downloadDir, info.getName());
        createTaskInfo.existFileOperation = CreateTaskInfo.ExistFileOperation.REUSE;
        createTaskInfo.fileSize = info.getSize();
        // Each task gets its own listener bound to this info, so concurrent downloads report
        // independently.
        DownloadTask downloadTask = new DownloadTask(createTaskInfo, new DownloadTaskListener(info));
        downloadTask.setThreadCount(this.downloadThreads);
        downloadTask.start();

        // Stats 300 marks the launch only; the outcome arrives later through DownloadTaskListener.
        UpgradeStats.reportDownload(info, 300);
    }

    /**
     * Callback for one DownloadTask. It rebuilds the target file from downloadDir and the info's
     * name, the same pair the task was created with.
     */
    final class DownloadTaskListener implements DownloadTask.Callback {
        private UpgradeInfo upgradeInfo;
        DownloadTaskListener(UpgradeInfo info) {
            upgradeInfo = info;
        }

        @Override
        public void onDownloadTaskSuccess() {
            UpgradeLogger.info(TAG, "onDownloadTaskSuccess, info:" + this.upgradeInfo.toString());

            File file = new File(downloadDir, this.upgradeInfo.getName());
            // The MD5 is verified again after transfer. On a mismatch, failure 302 is reported and
            // the file stays in place, where a later startDownload2 will again fail the hash check
            // and download anew.
            if (checkFileMd5(file, this.upgradeInfo.getMd5())) {
                UpgradeLogger.info(TAG, "onDownloadTaskSuccess, md5 check success.");

                downloadCallback.onDownloadComplete(this.upgradeInfo, file);
                UpgradeStats.reportDownload(this.upgradeInfo, 301);
            } else {
                UpgradeLogger.error(TAG, "onDownloadTaskSuccess, md5 check fail");
                downloadCallback.onDownloadFailed(this.upgradeInfo,
                        302, "download file md5 mismatch");
                UpgradeStats.reportDownloadError(this.upgradeInfo, 302);
            }
        }

        @Override
        public void onDownloadTaskFailed(DownloadTask task) {
            UpgradeLogger.error(TAG, "onDownloadTaskFailed, info:" + this.upgradeInfo.toString() +
                    ", --> error:" + task.errorCode + ", msg:" + task.errorMessage);

            //如果发现网络断开了，则将任务object存进失败等待列表，待网络恢复通知
            if (!NetworkUtils.isConnected()) {
                UpgradeLogger.error(TAG, "network change disconnect, add this task to recover list.");

                // Only the info is queued, not the task, so a resume builds a fresh task through
                // startDownload2 and repeats all its guards.
                addPendingTask(this.upgradeInfo);
                downloadCallback.onDownloadFailed(this.upgradeInfo,
                        306, "net was disconnect");
                UpgradeStats.reportDownloadError(this.upgradeInfo, 306);
            } else {
                // With a connection present, the task's own error code and message pass straight
                // through and nothing is queued.
                downloadCallback.onDownloadFailed(this.upgradeInfo, task.errorCode, task.errorMessage);
                UpgradeStats.reportDownloadError(this.upgradeInfo, task.errorCode);
            }
        }

        @Override
        public void onDownloadTaskSpeedChanged(DownloadTask task) {
            long __totalSize = task.downloadState.mContentLength;
            long __currSize = task.downloadState.currentSize;
            UpgradeLogger.info(TAG, "onDownloadTaskSpeedChanged, totalSize:"+__totalSize+", currSize:"+__currSize);
            File file = new File(downloadDir, this.upgradeInfo.getName());
            // Progress is currentSize divided by mContentLength as a fraction; for example
            // 2,500,000 of 10,000,000 bytes gives 0.25.
            downloadCallback.onDownloadProgress(this.upgradeInfo, file, (float)__currSize/(float)__totalSize);
        }

        @Override
        public void onDownloadTaskStarted(DownloadTask task) { }

        @Override
        public void onDownloadTaskRetry(DownloadTask task, int i) {
            // Retries are only logged; the listener hears nothing until success or final failure.
            UpgradeLogger.info(TAG, "retryCount:"+ i + " for:" + this.upgradeInfo.toString());
        }

        @Override
        public void onDownloadTaskRemoved(DownloadTask task) { }

        @Override
        public void onDownloadTaskPaused(DownloadTask task) { }

        @Override
        public void onDownloadTaskResumed(DownloadTask task) { }

        @Override
        public void onTaskInfoCreated(CreateTaskInfo createTaskInfo) {
        }
    }

    /**
     * Upgrade types 1 and 2 produce one UpgradeResponse via onCheckSucceeded, and type 3 produces
     * a map keyed by component name via onComponentsChecked. Any other type produces no callback.
     */
    final class ResponseListener implements UpgradeCallback{
        @Override
        public void onResponse(UpgradeRequest request, ServerResponse.ResponseBody responseBody) {
            if (1 == request.getUpgradeType() || 2 == request.getUpgradeType()) {
                UpgradeResponse resp = new UpgradeResponse();
                // Status 1 fills a full result; any other status yields hasNewVersion false, with
                // only the cut-peak flag taken from the body.
                if (1 == responseBody.status) {
                    resp.hasNewVersion = true;
                    resp.publishType = responseBody.publishType;
                    // The name comes from the request's product id, not from the body, so
                    // startDownload2 saves the file under that id.
                    resp.name = request.getProductId();
                    resp.version = responseBody.version;
                    resp.downloadUrl = responseBody.downloadUrl;
                    resp.size = responseBody.size;
                    resp.md5 = responseBody.md5;
                    if (responseBody.getNotice() != null)
                        resp.upgradeNotice = responseBody.getNotice().content;

                    List<ServerResponse.CustomKeyValue> keyValues = responseBody.keyValues;
                    if (keyValues != null && !keyValues.isEmpty()) {
                        for (ServerResponse.CustomKeyValue kv : keyValues) {
                            // These pairs back getExtra; for example, a net_type of "2" later
                            // makes startDownload2 require Wi-Fi. If a key repeats, the last value
                            // wins.
                            resp.customKeyValues.put(kv.key, kv.value);
                        }
                    }
                } else {
                    resp.hasNewVersion = false;
                    resp.isCutPeak = hasCutPeakFlag(responseBody);
                }

                UpgradeLogger.info(TAG, "response app success, response:"+resp);
                UpgradeStats.reportResponse(request, resp);

                // The listener hears the result before any silent download starts. The cast
                // requires the request to be an UpgradeParam.
                componentListener.onCheckSucceeded((UpgradeParam) request, resp);
                if (silentDownload && resp.hasNewVersion) {
                    UpgradeLogger.info(TAG, "silent download start for:" + resp.name);
                    startDownload2(resp);
                }
            } else if (3 == request.getUpgradeType()) {
                List<ComponentInfo> compReq = request.getComponentsRequest();
                Map<String, UpgradeInfo> mResponse = new HashMap<>();

                // Body components are used only when status is 4 and the list is non-empty;
                // otherwise each requested component gets a no-update entry.
                if (4 == responseBody.status && responseBody.components != null && !responseBody.components.isEmpty()) {
                    for (ServerResponse.ComponentItem item: responseBody.components) {
                        UpgradeResponse compResp = new UpgradeResponse();
                        compResp.hasNewVersion = true;
                        compResp.isCutPeak = false;
                        // Component results from the body get fixed values here: publishType -1
                        // and isCutPeak false.
                        compResp.publishType = -1;
                        compResp.name = item.name;
                        compResp.version = item.version;
                        compResp.downloadUrl = item.downloadUrl;
                        compResp.size = item.size;
                        compResp.md5 = item.md5;

                        List<ServerResponse.CustomKeyValue> keyValues = item.keyValues;
                        if (keyValues != null && !keyValues.isEmpty()) {
                            for (ServerResponse.CustomKeyValue kv : keyValues) {
                                compResp.customKeyValues.put(kv.key, kv.value);
                            }
                        }

                        // Keyed by name, so two items with the same name leave only the last one
                        // in the map, though both are reported to stats.
                        mResponse.put(compResp.name, compResp);

                        UpgradeStats.reportResponse(request, compResp);
                    }

                } else {
                    // Read once from the top-level pairs and copied to every requested component.
                    boolean cutPeak = hasCutPeakFlag(responseBody);
                    for (ComponentInfo info : compReq) {
                        UpgradeResponse compResp = new UpgradeResponse();
                        compResp.hasNewVersion = false;
                        compResp.isCutPeak = cutPeak;
                        compResp.name = info.getName();
                        mResponse.put(compResp.name, compResp);

                        UpgradeStats.reportResponse(request, compResp);
                    }
                }

                UpgradeLogger.info(TAG, "response components success:" + mResponse.toString());
                componentListener.onComponentsChecked((UpgradeParam)request, mResponse);
                if (silentDownload) {
                    // One silent download per component with a new version; HashMap iteration
                    // order is unspecified, so start order is too.
                    for (UpgradeInfo info : mResponse.values()) {
                        if (info.hasNewVersion()) {
                            UpgradeLogger.info(TAG, "silent download start for:" + info.getName());
                            startDownload2(info);
                        }
                    }
                }
            }
        }

        @Override
        public void onFail(UpgradeRequest request, int errorCode, String errorMsg) {
            // Failure stats reuse the request's parameters and add the error code, message and
            // event id 201.
            Map<String, String> values = UpgradeStats.buildRequestParams(request);
            values.put("err_code", String.valueOf(errorCode));
            values.put("err_msg", errorMsg);
            values.put("ev_id", "201");
            UpgradeStats.report("response", values);

            UpgradeLogger.error(TAG, "onFail, errorCode:" + errorCode + ", msg:" + errorMsg);
            componentListener.onCheckFailed((UpgradeParam) request, errorCode, errorMsg);
        }

        private static boolean hasCutPeakFlag(ServerResponse.ResponseBody response) {

            // True only when some pair has key "cutpeak" and value exactly "true".
            // TextUtils.equals tolerates null keys and values, and a null or empty list gives
            // false.
            boolean cutpeak = false;
            List<ServerResponse.CustomKeyValue> keyValues = response.keyValues;
            if (keyValues != null && !keyValues.isEmpty()) {
                for (ServerResponse.CustomKeyValue kv : keyValues) {
                    if (TextUtils.equals(kv.key, "cutpeak")
                            && TextUtils.equals(kv.value, "true")) {
                        cutpeak = true;
                        break;
                    }
                }
            }
            return cutpeak;
        }
    }

    @Override
    public void onNetworkChanged(boolean isAvailable, int netType) {
        boolean netFlag = false;
        if (isAvailable) {
            // Resume needs an available network and either no Wi-Fi limit or netType 0. For
            // example, with wifiLimited true, an available network with netType 1 leaves tasks
            // queued.
            if (!this.wifiLimited || (this.wifiLimited && netType == 0)) {
                netFlag = true;
            }
        }

        if (netFlag && hasPendingTasks()) {
            // The queue is drained inside the runnable, so tasks added between scheduling and
            // running are resumed too. A task that fails offline again is re-queued by its
            // listener.
            ThreadPoolHelper.post(ThreadPoolHelper.TYPE_NORMAL, new Runnable() {
                @Override
                public void run() {
                    List<UpgradeInfo> pendings = drainPendingTasks();
                    for (UpgradeInfo info : pendings) {
                        UpgradeLogger.info(TAG, "recover download task:" + info.getName());
                        startDownload2(info);
                        // Stats 307 is reported after each restart attempt, even when
                        // startDownload2 exited at a guard.
                        UpgradeStats.reportDownload(info, 307);
                    }
                }
            });
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // A separator is appended before the prefix test so a sibling such as upgrade_path2
            // does not pass as inside upgrade_path. The directory itself also fails, since its own
            // path lacks the trailing separator.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            UpgradeLogger.logException(TAG, e, "resolve download path fail.");
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    private static boolean checkFileMd5(File file, String md5) {
        boolean matched = false;
        try {
            // False for a missing file, a case-sensitive hash mismatch, or any Throwable while
            // hashing.
            if (file.exists() && TextUtils.equals(FileUtils.getFileMd5(file), md5)) {
                matched = true;
            }
        } catch (Throwable e) {
            UpgradeLogger.logException(TAG, e, "check Md5 fail.");
        }

        return matched;
    }

    // 16字节头: [0]标识, [1]是否gzip压缩, [2]是否加密, [3]标识
    private ByteCodec codec = new ByteCodec() {
        @Override
        public byte[] transformBytesMode(boolean isEncrypt, byte[] data) {
            byte[] ret = null;
            try {
                // Only bytes 0 to 3 of the header are set, and byte 1 always says not gzipped. The
                // payload, encrypted first when isEncrypt, follows it; for example, 100
                // unencrypted bytes give a 116-byte result.
                byte[] headers = new byte[16];
                Arrays.fill(headers, (byte) 0);
                headers[0] = 0x5F;
                headers[1] = 0x00;

                if (isEncrypt) {
                    UpgradeLogger.info(TAG, "encrypt upgrade data");
                    headers[2] = (byte) 0x1F;
                    data = PlatformInnerAPI.encrypt(data);
                } else {
                    UpgradeLogger.info(TAG, "upgrade data no encrypt");
                    headers[2] = (byte) 0x00;
                }

                headers[3] = (byte) 0xCE;
                ret = new byte[data.length + headers.length];
                System.arraycopy(headers, 0, ret, 0, headers.length);
                System.arraycopy(data, 0, ret, headers.length, data.length);
            } catch (Exception e) {
                // Any exception, including one from encryption, leaves ret null, so the caller
                // gets null rather than an unframed payload.
                UpgradeLogger.logException(TAG, e, "encrypt exception.");
            }

            return ret;
        }

        @Override
        public byte[] transformBytes(byte[] data) {
            int headerSize = 16;
            // Input shorter than the header yields null.
            if (data.length < headerSize) {
                UpgradeLogger.error(TAG, "decryptData headerSize < 16, illegal.");
                return null;
            }

            // The frame is rejected only when both byte 0 and byte 3 differ from these values; one
            // match is enough to continue.
            if (!((data[0] == 0x60) || (data[3] == (byte) 0xD0))) {
                UpgradeLogger.error(TAG, "decryptData, found byte[0],byte[3] is illegal.");
                return null;
            }

            // Byte 1 equal to 1 requests gunzip, and byte 2 equal to 0x1F requests decryption;
            // decryption runs first.
            boolean zipFlag = (data[1] == 1);
            boolean encryptFlag = (data[2] == (byte)0x1F);

            // Everything after the first 16 bytes is the payload.
            byte[] content = new byte[data.length - headerSize];
            System.arraycopy(data, headerSize, content, 0, content.length);

            byte[] ret = null;
            if (encryptFlag) {
                UpgradeLogger.info(TAG, "wsg encrypt data");
                try {
                    ret = PlatformInnerAPI.decrypt(content);
                } catch (Exception e) {
                    // A failed decryption leaves ret null, which also skips gunzip, so null is
                    // returned.
                    UpgradeLogger.logException(TAG, e, "decrypt exception.");
                }
            } else {
                UpgradeLogger.info(TAG, "data no encrypt");
                ret = content;
            }

            if (ret != null && zipFlag) {
                UpgradeLogger.info(TAG, "upgrade data zip");
                ret = gunzip(ret);
            }

            return ret;
        }
    };

    private static byte[] gunzip(byte[] data) {
        byte[] result = null;
        // Null or empty input gives null.
        if (data == null || data.length == 0) {
            return result;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            GZIPInputStream gin = new GZIPInputStream(in);
            byte[] buf = new byte[1024*4];

            int num;
            while((num = gin.read(buf)) != -1) {
                out.write(buf, 0, num);
            }

            gin.close();
            // result is assigned only after the whole stream is read, so a corrupt stream leaves
            // it null.
            result = out.toByteArray();
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
