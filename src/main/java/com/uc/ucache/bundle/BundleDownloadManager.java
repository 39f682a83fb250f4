/*
 * Runs bundle downloads and delivers each result to every listener waiting on an equal task.
 * addTaskListener queues listeners per task, and only the first listener for a task starts a
 * download through the global bundle manager. When the task reports back through onTaskFinished, a
 * failure is retried once on the secondary CDN URL. Otherwise the result goes through the saver
 * when one is set, and notifyTaskFinished delivers it and then drops the task's queue. Within this
 * class the queue map is read and written only inside runnables posted to the main looper, so
 * these accesses happen one at a time on that thread.
 */
package com.uc.ucache.bundle;

import android.os.Handler;
import android.os.Looper;

import com.uc.ucache.base.DownloadResult;
import com.uc.ucache.base.RequestParams;
import com.uc.ucache.global.UCacheGlobals;
import com.uc.ucache.util.StatsReporter;
import com.uc.ucache.util.UCacheLog;
import com.uc.ucache.util.UpgradeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务管理器，负责下载任务的执行，回调通知等功能。
 */
public final class BundleDownloadManager
        implements DownloadTask.DownloadTaskListener {

    /**
     * 保存Bundle信息
     */
    public BundleSaver saver;

    /** key：下载任务，value：下载回调列表 */
    final Map<DownloadTask, List<BundleReceiveListener>> mTaskListnerQueue =
            new HashMap<>();

    /** 对应UI主线程运行 */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程中添加listener到指定任务的回调列表，首次添加时开始下载。
     *
     * @param task     任务
     * @param listener 回调
     */
    public final void addTaskListener(final DownloadTask task, final BundleReceiveListener listener) {
        // Posting rather than running inline keeps map access on the main thread. A listener added
        // while an equal task is downloading joins the existing list instead of starting a second
        // download; equality is by bundle URL and name.
        mUiHandler.post(new Runnable() {
            @Override
            public final void run() {
                List<BundleReceiveListener> q = mTaskListnerQueue.get(task);
                if (q == null) {
                    // 首次下载
                    q = new ArrayList<>();
                    q.add(listener);
                    mTaskListnerQueue.put(task, q);

                    // Setting the manager lets the task's onResponse call back into
                    // onTaskFinished. Without it the response would be stored, but no listener
                    // would be told.
                    task.manager = BundleDownloadManager.this;

                    // 提交给Downloader真正执行下载
                    RequestParams requestParams = new RequestParams();
                    requestParams.url = task.mBundleUrl;
                    requestParams.timeoutMs = task.mTimeOutMs;
                    requestParams.paramMap = task.mParams;

                    // mCurUrl records which URL is in flight, so onTaskFinished can tell whether
                    // the secondary URL has already been tried.
                    task.mCurUrl = requestParams.url;
                    task.mStartTime = System.currentTimeMillis();
                    task.secondaryUrlUsed = false;
                    UCacheGlobals.bundleManager.download(requestParams, task);
                    StatsReporter.reportDownloadStart(task);
                } else {
                    q.add(listener);
                }
            }
        });
    }

    /**
     * Returns null when the task carries no BundleInfo. Otherwise it updates that same object in
     * place: name and version come from the task, and ETag and Last-Modified come from the first
     * value of a case-insensitively matched response header.
     */
    private static BundleInfo fillBundleInfo(DownloadTask task) {
        if (!(task.bundleInfo instanceof BundleInfo)) {
            return null;
        }
        BundleInfo baseInfo = (BundleInfo) task.bundleInfo;
        baseInfo.mName = task.mBundleName;
        baseInfo.mVersion = task.mVersionName;
        baseInfo.mETag = task.getFirstHeadValue("ETag");
        baseInfo.mLastModified = task.getFirstHeadValue("Last-Modified");
        return baseInfo;
    }

    @Override
    public final void onTaskFinished(final DownloadTask task) {
        DownloadResult response = task.response;

        StatsReporter.reportDownloadResult(task, response);

        if (UpgradeHelper.isDownloadFailed(task)) {
            UCacheLog.log(
                    "UCache-Download",
                    "task failed : " + task.mBundleName + " code : " + response.statusCode + " url : " + task.mCurUrl);
            // 如果有二级CDN，尝试多一次
            boolean hasBackupCDN = task.mSecBundleUrl != null && !task.mCurUrl.equals(task.mSecBundleUrl);
            // The retry happens at most once, because after switching, mCurUrl equals
            // mSecBundleUrl. Example: the primary fails, so the download is retried on the
            // secondary; the secondary fails, so hasBackupCDN is false, the state becomes
            // DL_STATE_ERROR and listeners get null.
            if (hasBackupCDN) {
                RequestParams requestParams = new RequestParams();
                requestParams.url = task.mSecBundleUrl;
                requestParams.timeoutMs = task.mTimeOutMs;
                requestParams.paramMap = task.mParams;
                task.mCurUrl = requestParams.url;
                task.mStartTime = System.currentTimeMillis();
                task.secondaryUrlUsed = true;
                UCacheGlobals.bundleManager.download(requestParams, task);
            } else {
                if (task.bundleInfo instanceof BundleInfo) {
                    ((BundleInfo) task.bundleInfo).setDownloadState(BundleInfo.DL_STATE_ERROR);
                }
                notifyTaskFinished(task, null);
            }
            return;
        }

        final BundleInfo bundleInfo = fillBundleInfo(task);

        UCacheLog.log(
                "UCache-Download",
                "task success : " + task.mBundleName + " url : " + task.mCurUrl);

        // On success with a saver, listeners are told only from onSaved, so they wait until the
        // saver invokes its callback. Without a saver they receive null.
        if (saver != null) {
            saver.saveBundleInfo(
                    response.originalData, task,
                    bundleInfo,
                    new BundleManager.SaveCallback() {
                        @Override
                        public final void onSaved() {
                            // bundleInfo is null when the task carried no BundleInfo. In that case
                            // a new one is built from the task's name and version, so listeners
                            // still receive a non-null result after saving.
                            BundleInfo currentInfo = bundleInfo;
                            if (currentInfo == null) {
                                currentInfo =
                                        new BundleInfo(task.mBundleName);
                                currentInfo.setVersion(task.mVersionName);
                            }
                            notifyTaskFinished(task, currentInfo);
                        }
                    }
            );
        } else {
            notifyTaskFinished(task, null);
        }
    }

    /**
     * 通知任务结束，并执行对应回调列表
     *
     * @param task
     * @param bundleInfo
     */
    final void notifyTaskFinished(final DownloadTask task, final BundleInfo bundleInfo) {
        mUiHandler.post(new Runnable() {
            @Override
            public final void run() {
                List<BundleReceiveListener> q = mTaskListnerQueue.get(task);
                if (q != null && !q.isEmpty()) {
                    for (BundleReceiveListener l : q) {
                        if (l != null) {
                            l.onUCacheBundleReceived(bundleInfo);
                        }
                    }
                }
                // The task is removed even when it had no listeners, so a later addTaskListener
                // for an equal task starts a fresh download.
                mTaskListnerQueue.remove(task);
            }
        });
    }

    /**
     * Receives the raw downloaded bytes. Listeners are notified only if the implementation calls
     * callback.onSaved.
     */
    public interface BundleSaver {
        void saveBundleInfo(
                byte[] bytes,
                DownloadTask task,
                BundleInfo baseInfo,
                BundleManager.SaveCallback callback
        );
    }

}
