/*
 * Describes one bundle download and receives its outcome from the downloader. forBundle copies
 * name, version, URLs and md5 from a BundleInfo. The downloader supplies headers through
 * setHeaders and the result through onResponse, which stores the result and hands the task to its
 * manager. Equality and hashing use only the bundle URL and name, so tasks built separately for
 * the same bundle count as one download.
 */
package com.uc.ucache.bundle;

import android.text.TextUtils;

import com.uc.ucache.base.BundleManager;
import com.uc.ucache.base.DownloadResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务类
 *
 */
public final class DownloadTask
        implements BundleManager.DownloadCallback {

    /* ----- 对外提供的接口 ----- */

    /**
     * bundle名称
     */
    public String mBundleName;
    /**
     * 版本号
     */
    public String mVersionName;
    /**
     * 下载地址
     */
    public String mBundleUrl;
    /**
     * 二级CDN地址
     */
    public String mSecBundleUrl;
    /**
     * 文件md5
     */
    public String mMd5;
    /**
     * 下载网络请求参数
     */
    Map<String, String> mParams = new HashMap<>();
    /**
     * 请求超时
     */
    int mTimeOutMs = 6000;
    /* ----- 内部使用 ----- */
    /**
     * 开始请求的时间
     */
    public long mStartTime;
    /**
     * 当前使用的url
     */
    public String mCurUrl;
    /**
     * 是否使用了二级CDN
     */
    public boolean secondaryUrlUsed;
    /**
     * 当前下载的响应
     */
    public DownloadResult response;
    /** Bundle信息 */
    public Object bundleInfo;
    /** 下载回调，完成后会通知 */
    DownloadTaskListener manager;
    /**
     * Response header values keyed by field name, stored as given. The map stays null until
     * setHeaders is called.
     */
    private Map<String, List<String>> mHeaders;

    /**
     * 下载一个bundle的任务: 名称、版本、下载地址、二级CDN地址和md5都取自bundle
     */
    public static DownloadTask forBundle(BundleInfo bundle) {
        DownloadTask task = new DownloadTask();
        task.mBundleName = bundle.getName();
        task.mVersionName = bundle.getVersion();
        task.mBundleUrl = bundle.getDownloadInfo().bundleUrl;
        task.mSecBundleUrl = bundle.getDownloadInfo().secBundleUrl;
        task.mMd5 = bundle.getDownloadInfo().md5;
        task.bundleInfo = bundle;
        return task;
    }

    /**
     * 添加网络参数，值为空时忽略
     */
    public final DownloadTask addParam(String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither is sent. A repeated key
        // overwrites the earlier value.
        if (!TextUtils.isEmpty(value)) {
            mParams.put(key, value);
        }
        return this;
    }

    /**
     * 获取 response header 里的 field
     */
    final String getFirstHeadValue(String key) {
        // key must be non-null. Keys are matched ignoring case, and a list that is null or empty
        // is skipped. The result is the first value of the first matching list, or null if none
        // matches.
        if (mHeaders == null || mHeaders.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    @Override
    public final void setHeaders(Map<String, List<String>> headers) {
        this.mHeaders = headers;
    }

    @Override
    public final void onResponse(DownloadResult response) {
        this.response = response;
        // Without a manager, the response is stored but no one is notified.
        if (manager != null) {
            manager.onTaskFinished(this);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DownloadTask that = (DownloadTask) o;

        // Version and md5 are ignored, so tasks with the same URL and name but different versions
        // are equal.
        if (mBundleUrl != null ? !mBundleUrl.equals(that.mBundleUrl) : that.mBundleUrl != null) {
            return false;
        }
        return mBundleName != null ? mBundleName.equals(that.mBundleName) : that.mBundleName == null;
    }

    @Override
    public final int hashCode() {
        int result = mBundleUrl != null ? mBundleUrl.hashCode() : 0;
        result = 31 * result + (mBundleName != null ? mBundleName.hashCode() : 0);
        return result;
    }

    /**
     * 下载任务监听器，用于完成后通知{@link #manager}.
     */
    interface DownloadTaskListener {

        /**
         * 当下载任务完成后，该方法会被回调。
         *
         * @param task 下载任务
         */
        void onTaskFinished(DownloadTask task);

    }

}
