/*
 * Resolves lite Weex bundles to LiteBundle objects and keeps them in one in-memory map keyed by
 * each bundle's name. The map is filled from the ucache BundleManager, from a debug folder, and
 * from direct URL downloads. Lookups take a name and a key and read the entry stored as name + "_"
 * + key, so they hit only when a bundle's getName() equals that string. loadBundleByName answers
 * from local sources first and otherwise posts a single load per name to the BundleManager worker,
 * queueing later callers for that name. BundleListener callbacks clear loading names, store new
 * rules and ask the pages manager to refresh.
 */
package com.uc.weex.eagle;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;
import com.uc.ucache.bundle.BundleDownloadManager;
import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.bundle.BundleInfoCallback;
import com.uc.ucache.bundle.BundleListener;
import com.uc.ucache.bundle.BundleManager;
import com.uc.ucache.bundle.BundleManager.LoadBundleTask;
import com.uc.ucache.bundle.BundleReceiveListener;
import com.uc.ucache.bundle.DownloadTask;
import com.uc.weex.infrastructure.ServiceManager;
import com.uc.weex.page.PageConfig;
import com.uc.weex.utils.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteBundleManager implements BundleListener, BundleDownloadManager.BundleSaver {

    /**
     * Read only when the APK is debuggable, and a folder here named after a bundle takes priority
     * over cached copies.
     */
    public static String DEBUG_WEEX_LITE_PATH = "/sdcard/weexlite/";

    /**
     * Volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile LiteBundleManager sInstance;
    /**
     * Names with a posted load that has not reported back. Its monitor also guards
     * mWaitingGetters, which is a plain HashMap.
     */
    private List<String> mLoadingNameList = Collections.synchronizedList(new ArrayList<String>());
    // key and getter of each call that came while its name was loading, answered when it ends
    private final Map<String, List<Pair<String, LiteBundleGetter>>> mWaitingGetters = new HashMap<>();
    /**
     * Filled only from rules that carry a LiteBundle. A later bundle with the same name replaces
     * the earlier one.
     */
    private Map<String, LiteBundle> mBundleMap = Collections.synchronizedMap(new HashMap<String, LiteBundle>());

    private LiteBundleManager() {
    }

    public static LiteBundleManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (LiteBundleManager.class) {
            if (sInstance == null) {
                sInstance = new LiteBundleManager();
            }
            return sInstance;
        }
    }

    /**
     * For example, bundleUrl "home" and licenseId "index.js" look up "home_index.js".
     */
    public boolean hasBundle(String bundleUrl, String licenseId) {
        return getLiteBundle(bundleUrl, licenseId) != null;
    }

    public LiteBundle getBundle(String bundleUrl, String licenseId) {
        return getLiteBundle(bundleUrl, licenseId);
    }

    /**
     * The local or debug copy is tried first. If a load for this name is already in flight, this
     * call's getter is answered when that load ends.
     */
    public void loadBundleByName(final String name, final String key, @NonNull final LiteBundleGetter getter) {
        // A local hit answers the getter on the caller's thread and starts no load.
        LiteBundle info = getBundleInfoSync(name, key);
        if (info != null) {
            WXLogUtils.d("weex_lite", "get lite bundle from bundleManager : " + name);
            getter.onBundleGet(info);
            return;
        }
        boolean startLoad;
        // The check-and-add and the enqueue share one lock, so two callers for the same name
        // cannot both start a load. A call arriving after the callback has removed the name starts
        // a fresh load.
        synchronized (mLoadingNameList) {
            startLoad = !mLoadingNameList.contains(name);
            if (startLoad) {
                mLoadingNameList.add(name);
            } else {
                if (!mWaitingGetters.containsKey(name)) {
                    mWaitingGetters.put(name, new ArrayList<Pair<String, LiteBundleGetter>>());
                }
                mWaitingGetters.get(name).add(Pair.create(key, getter));
            }
        }
        if (startLoad) {
            BundleManager bundleManager = BundleManager.getInstance();
            BundleInfoCallback callback = new BundleInfoCallback() {
                @Override
                public void onGetBundleInfo(BundleInfo info) {
                    WXLogUtils.d("weex_lite", "get lite bundle from net : " + (info == null ? null : info.getName()));
                    List<Pair<String, LiteBundleGetter>> waiting;
                    // The name and its waiters are removed together under the same lock, so no
                    // caller can join a list that is no longer going to be answered.
                    synchronized (mLoadingNameList) {
                        mLoadingNameList.remove(name);
                        waiting = mWaitingGetters.remove(name);
                    }
                    // Rules are stored before any getter is answered so the lookups can see them.
                    // The starter and each waiter get the bundle for their own key, which may be
                    // null. A null or non-lite info answers every one of them with null.
                    if (info instanceof LiteBundleInfo) {
                        LiteBundleInfo liteBundleInfo = (LiteBundleInfo) info;
                        storeInBundleMap(liteBundleInfo);
                        getter.onBundleGet(getLiteBundle(name, key));
                    } else {
                        getter.onBundleGet(null);
                    }
                    if (waiting != null) {
                        for (Pair<String, LiteBundleGetter> waiter : waiting) {
                            waiter.second.onBundleGet(info instanceof LiteBundleInfo ? getLiteBundle(name, waiter.first) : null);
                        }
                    }
                }
            };
            // The load runs on BundleManager's worker handler, and getters are answered only from
            // the callback.
            bundleManager.mWorker.mHandler.post(new LoadBundleTask(bundleManager, name, callback));
        }
    }

    public void loadBundleByRemoteUrl(final PageConfig pageConfig, @NonNull final LiteBundleGetter getter) {
        final String name = pageConfig.getPageName();
        final String url = pageConfig.getBundleUrl();
        // The cache is consulted only when isCreateLocal is set, and this path needs a non-null
        // lite mode config. Otherwise the file is always downloaded.
        if (pageConfig.isCreateLocal()) {
            LiteBundle info = getBundleInfoSync(name, pageConfig.getLiteModeConfig().key);
            if (info != null) {
                getter.onBundleGet(info);
                return;
            }
        }
        downloadBundle(name, url, getter);
    }

    /**
     * download bundle from url
     */
    private void downloadBundle(final String name, final String url, @NonNull final LiteBundleGetter getter) {
        // saveBundleInfo registers the downloaded file as a rule under this same name, which is
        // what the listener reads back with getMatchRule(name).
        LiteBundleInfo info = new LiteBundleInfo(name);
        info.setBundleType("weexLite");
        info.getDownloadInfo().bundleUrl = url;
        info.setVersion("0.0.0.0");
        downloadBundleInner(info, new BundleReceiveListener() {
            @Override
            public void onUCacheBundleReceived(BundleInfo bundleInfo) {
                // The getter is called only when a LiteBundleInfo comes back.
                if (bundleInfo instanceof LiteBundleInfo) {
                    WXLogUtils.d("weex_lite", "download Bundle successfully : " + url);
                    getter.onBundleGet(((LiteBundleInfo) bundleInfo).getMatchRule(name));
                }
            }
        });
    }

    /**
     * download bundle with BundleDownloadManager
     */
    private void downloadBundleInner(BundleInfo bundleInfo, BundleReceiveListener listener) {
        if (bundleInfo != null) {
            // A new download manager is made per call with this object as saver, so the bytes
            // reach saveBundleInfo. The info's ETag and last-modified time go out as conditional
            // request headers. A null info does nothing, and the listener is never called.
            BundleDownloadManager downloadManager = new BundleDownloadManager();
            downloadManager.mBundleSaver = this;
            DownloadTask task = new DownloadTask();
            task.mBundleName = bundleInfo.getName();
            task.mVersionName = bundleInfo.getVersion();
            task.mBundleUrl = bundleInfo.getDownloadInfo().bundleUrl;
            task.mSecBundleUrl = bundleInfo.getDownloadInfo().secBundleUrl;
            task.mMd5 = bundleInfo.getDownloadInfo().md5;
            task.bundleInfo = bundleInfo;
            downloadManager.addTaskListener(task.addParam("If-None-Match", bundleInfo.getETag())
                    .addParam("If-Modified-Since", bundleInfo.getLastModified()), listener);
        }
    }

    public LiteBundle getBundleInfoSync(String name, String key) {
        // The debug folder is re-parsed on every call. The catalog's download-finish handler runs
        // on it and its rules are stored. The result is returned only if the key is found;
        // otherwise lookup falls through to BundleManager's copy.
        if (WXEnvironment.isApkDebugable()) {
            String path = DEBUG_WEEX_LITE_PATH + name;
            File file = new File(path);
            if (file.exists()) {
                LiteBundleInfo bundleInfo = new LiteBundleInfo(name);
                bundleInfo.setBundleType("weexLite");
                bundleInfo.setVersion("0.0.0.0");
                BundleManager bundleManager = BundleManager.getInstance();
                bundleInfo.setPath(file.getAbsolutePath());
                bundleInfo.setDownloadState(BundleInfo.DL_STATE_UNZIPED);
                bundleManager.catalog.handleBundleInfoOnDownloadFinish(bundleInfo);
                storeInBundleMap(bundleInfo);
                LiteBundle debugInfo = getLiteBundle(name, key);
                if (debugInfo != null) {
                    WXLogUtils.d("weex_lite", "get debug Bundle from file : " + debugInfo.getFilePath());
                    return debugInfo;
                }
            }
        }
        // BundleManager's info for the name is merged into the map on every call. The result is
        // null when neither source yields name + "_" + key.
        BundleInfo info = BundleManager.getInstance().getBundleInfo(name);
        if (info instanceof LiteBundleInfo) {
            LiteBundleInfo liteBundleInfo = (LiteBundleInfo) info;
            storeInBundleMap(liteBundleInfo);
        }
        return getLiteBundle(name, key);
    }

    @Override
    public void onBundleDownload(BundleInfo bundleInfo) {
        if (bundleInfo instanceof LiteBundleInfo) {
            mLoadingNameList.remove(bundleInfo.getName());
            LiteBundleInfo liteBundleInfo = (LiteBundleInfo) bundleInfo;
            storeInBundleMap(liteBundleInfo);
            ServiceManager.getWeexPagesManager().refreshBundleInfo();
        }
    }

    @Override
    public void onBundleOffline(String bundleName) {
        mLoadingNameList.remove(bundleName);
    }

    @Override
    public void onBundleLoaded(BundleInfo bundleInfo) {
        if (bundleInfo instanceof LiteBundleInfo) {
            mLoadingNameList.remove(bundleInfo.getName());
            LiteBundleInfo liteBundleInfo = (LiteBundleInfo) bundleInfo;
            storeInBundleMap(liteBundleInfo);
            ServiceManager.getWeexPagesManager().refreshBundleInfo();
        }
    }

    @Override
    public void onAllBundlesLoaded(Map<String, BundleInfo> map) {
        for (BundleInfo bundleInfo : map.values()) {
            if (bundleInfo instanceof LiteBundleInfo) {
                mLoadingNameList.remove(bundleInfo.getName());
                LiteBundleInfo liteBundleInfo = (LiteBundleInfo) bundleInfo;
                storeInBundleMap(liteBundleInfo);
            }
        }
        ServiceManager.getWeexPagesManager().refreshBundleInfo();
    }

    /**
     * Rules added from match_rule carry no bundle and are skipped.
     */
    private void storeInBundleMap(LiteBundleInfo bundleInfo) {
        for (String key : bundleInfo.mMatchRule.keySet()) {
            LiteBundle bundle = bundleInfo.getMatchRule(key);
            if (bundle == null) continue;
            mBundleMap.put(bundle.getName(), bundle);
        }
    }

    private LiteBundle getLiteBundle(String bundleUrl, String licenseId) {
        return mBundleMap.get(bundleUrl + "_" + licenseId);
    }

    /**
     * Returns the app's files directory plus "weexlite" with a trailing separator, so a bundle
     * name can be appended directly.
     */
    private static String getBundleSaveDir() {
        File dir = new File(WXEnvironment.getApplication().getFilesDir(), "weexlite");
        return dir.getAbsolutePath() + File.separator;
    }

    @Override
    public void saveBundleInfo(byte[] data,
                               DownloadTask task, BundleInfo bundleInfo,
                               BundleManager.SaveCallback sCallback) {
        // The raw bytes are written to the save directory under the bundle's name. One rule keyed
        // by that name is registered with source 2, which CreateLitePageTask checks, and the
        // info's version is copied. For a non-lite info nothing is saved and onSaved is not
        // called.
        if (bundleInfo instanceof LiteBundleInfo) {
            LiteBundleInfo liteBundleInfo = (LiteBundleInfo) bundleInfo;
            String path = getBundleSaveDir() + bundleInfo.getName();
            IoUtils.saveFile(path, data, false);
            LiteBundle bundle = new LiteBundle(bundleInfo.getName(), bundleInfo.getDownloadInfo().bundleUrl);
            bundle.setFilePath(path);
            bundle.setFileName(bundleInfo.getName());
            bundle.mFileMD5 = "";
            bundle.setSource(2);
            bundle.setVersion(bundleInfo.getVersion());
            liteBundleInfo.addMatchRule(liteBundleInfo.getName(), bundle);
            sCallback.onSaved();
        }
    }

}
