/*
 * Keeps an in-memory map of bundle infos by name, mirrors it to a JSON file, and turns upgrade
 * replies into new infos, downloads or removals. Downloads are queued on downloadThread, and the
 * downloader hands fetched bytes back through saveBundleInfo, which writes and unzips the archive,
 * stores the info and rewrites the file there. Listener and caller callbacks are delivered on the
 * main thread through mUiHandler. Writers take the map's lock and then this object's lock, the two
 * locks its readers hold.
 */
package com.uc.ucache.bundle;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.ucache.base.WorkerThread2;
import com.uc.ucache.handler.BundleHandlerRegistry;
import com.uc.ucache.handler.BundleInfoHandler;
import com.uc.ucache.upgrade.UpgradeManager;
import com.uc.ucache.util.BundleInfoParser;
import com.uc.ucache.util.FileUtils;
import com.uc.ucache.util.StatsReporter;
import com.uc.ucache.util.UCacheLog;
import com.uc.util.base.string.StringChecks;
import com.uc.util.base.zip.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage bundle info and bundle downloads
 */
public class BundleManager implements BundleDownloadManager.BundleSaver {
    /**
     * Volatile so the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile BundleManager sInstance;

    /**
     * One info per bundle name; saveBundleInfos writes it out and initBundleInfos refills it from
     * that file.
     */
    final Map<String, BundleInfo> mBundleInfos = new HashMap<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    public final WorkerThread2 downloadThread = new WorkerThread2("uCacheBundleThread");
    private final BundleDownloadManager downloader = new BundleDownloadManager();
    final UpgradeManager upgrader;
    public final BundleHandlerRegistry catalog;
    final BundleDownloadNotifier listenerHub;

    boolean mInitialized;

    public interface SaveCallback {
        void onSaved();
    }

    public static BundleManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (BundleManager.class) {
            if (sInstance == null) {
                sInstance = new BundleManager();
            }
            return sInstance;
        }
    }

    private BundleManager() {
        // Makes finished downloads come back through saveBundleInfo.
        downloader.saver = this;
        upgrader = new UpgradeManager();
        catalog = new BundleHandlerRegistry();
        listenerHub = new BundleDownloadNotifier();
    }

    /**
     * Reads the bundle-info file, keeps the newest valid info per name, then tells listeners on
     * the main thread. An empty file or parse result returns early, so onAllBundlesLoaded is not
     * sent.
     */
    final synchronized void initBundleInfos() {
        long beginIOTime = System.currentTimeMillis();
        String infoString = FileUtils.loadFile(BundleConfig.BUNDLE_INFO_PATH);
        if (TextUtils.isEmpty(infoString)) {
            return;
        }
        UCacheLog.log("initBundleInfo IO cost " + (System.currentTimeMillis() - beginIOTime), "");

        List<BundleInfo> list = BundleInfoParser.parseBundleInfos(infoString, catalog);

        if (list == null || list.isEmpty()) {
            return;
        }

        long beginParserTime = System.currentTimeMillis();
        for (BundleInfo bundleInfo : list) {
            // Only non-null infos with a non-empty name and version are kept.
            boolean isBundleValid = bundleInfo != null && !StringChecks.isEmpty(bundleInfo.getName()) && !StringChecks.isEmpty(bundleInfo.getVersion());

            // use the newest version when the bundle-info file contains multiple items
            if (isBundleValid) {
                BundleInfo savedBundle = mBundleInfos.get(bundleInfo.mName);
                // savedBundle is null the first time a name is seen; later duplicates must be
                // newer than the one kept.
                if (bundleInfo.newerThan(savedBundle)) {
                    isBundleValid = true;
                } else {
                    isBundleValid = false;
                }
            }

            if (isBundleValid) {
                mBundleInfos.put(bundleInfo.mName, bundleInfo);
            }
        }
        UCacheLog.log("initBundleInfo Parser cost " + (System.currentTimeMillis() - beginParserTime), "");

        // The map lock is held across the listener loop, so putBundleInfo and offlineBundle wait
        // until every listener has seen the map.
        mUiHandler.post(new Runnable() {
            @Override
            public final void run() {
                BundleDownloadNotifier notifier = listenerHub;
                Map<String, BundleInfo> map = mBundleInfos;
                if (map != null) {
                    synchronized (map) {
                        for (int i = 0; i < notifier.listeners.size(); i++) {
                            BundleListener listener = notifier.listeners.get(i);
                            if (listener != null) {
                                listener.onAllBundlesLoaded(map);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Post a bundle download on the download thread for each upgrade info
     *
     * @param upgradeInfos 升级服务器返回的需要更新或下载的信息列表
     * @param l            downloadThread结束下载并保存bundle后的回调
     */
    private void downloadUpgradeInfos(final List<UpgradeInfo> upgradeInfos, final BundleReceiveListener l) {
        // Each runnable looks the bundle up by name when it runs on downloadThread, so the info
        // must already be in the map; a missing name means l is never called.
        for (final UpgradeInfo info : upgradeInfos) {
            downloadThread.mHandler.post(new Runnable() {
                @Override
                public final void run() {
                    BundleInfo bundle = mBundleInfos.get(info.mBundleName);
                    downloadBundleInner(bundle, l);
                }
            });
        }
    }

    /**
     * Start UCache bundle download services.
     *
     * @param bundle UCache bundle info
     * @param l      download callback
     */
    final void downloadBundleInner(final BundleInfo bundle, BundleReceiveListener l) {
        if (bundle == null) {
            return;
        }

        DownloadTask task = DownloadTask.forBundle(bundle);

        // Sends the stored ETag and Last-Modified value as HTTP conditional headers, letting the
        // server answer that the bundle is unchanged.
        downloader.addTaskListener(task.addParam("If-None-Match", bundle.mETag).addParam("If-Modified-Since", bundle.mLastModified), l);
    }

    /**
     * UCache 总入口，通过名字获得一个UCache，初始化UCache
     *
     * @param name UCache名字
     * @return the bundle info of this name, or null if there is none
     */
    public final synchronized BundleInfo getBundleInfo(String name) {
        // Only InitTask sets mInitialized, so until it has run each call here reads the file
        // again; unknown names give null.
        if (!mInitialized) {
            initBundleInfos();
        }
        if (mBundleInfos.containsKey(name)) {
            return mBundleInfos.get(name);
        } else {
            return null;
        }
    }

    /**
     * 提供获得BundleInfo的回调方法
     *
     * @param callback 回调接口
     * @param info     一个UCache的Info，有可能是一个callback中关注的bundle，也有可能只作为通知返回
     */
    void notifyBundleInfo(final BundleInfoCallback callback, final BundleInfo info) {
        if (callback == null) {
            return;
        }

        // On the main thread the callback runs at once; from any other thread it is posted there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            callback.onGetBundleInfo(info);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onGetBundleInfo(info);
                }
            });
        }
    }

    /**
     * Save a downloaded bundle data to file
     */
    @Override
    public void saveBundleInfo(final byte[] data, final DownloadTask downloadTask, final BundleInfo bundleInfo, final SaveCallback callback) {
        // Order on downloadThread: archive and unzip, map, stats, file, then onSaved, which runs
        // whatever saveBundleFile returned; callback must not be null.
        downloadThread.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                saveBundleFile(data, bundleInfo);
                putBundleInfo(bundleInfo);

                StatsReporter.reportUnzip(bundleInfo);

                saveBundleInfos();
                callback.onSaved();
            }
        });
    }

    /**
     * Save UCache data to file system and unzip it into the bundle folder
     *
     * @param data             bundle file byte stream
     * @param downloadFileInfo file saving path info
     * @return true if the bundle was saved and unzipped
     */
    private boolean saveBundleFile(byte[] data, BundleInfo downloadFileInfo) {
        // Example: catalog files/ucache/, type web and name foo give bundlePath
        // files/ucache/web/foo, archive files/ucache/web/foo.bundle and unzip folder
        // files/ucache/web/foo_new.
        String folderPath = BundleConfig.BUNDLE_CATALOG + downloadFileInfo.getBundleType() + "/";
        final String bundlePath = folderPath + downloadFileInfo.getName();
        final String bundleFilePath = bundlePath + BundleConfig.BUNDLE_SUFFIX;

        // A name such as ../x would resolve outside the catalog; such saves are refused before
        // anything is deleted or written.
        if (!isInsideCatalog(bundlePath) || !isInsideCatalog(bundleFilePath)
                || !isInsideCatalog(bundlePath + BundleConfig.UNZIP_BUNDLE_FOLDER_SUFFIX)) {
            UCacheLog.log("save bundle fail, invalid bundle path:" + downloadFileInfo.getName(), "");
            return false;
        }

        FileUtils.deleteDir(bundleFilePath);

        try {
            if (TextUtils.isEmpty(bundleFilePath) || data == null) {
                throw new IOException("path is null or context is null");
            }
            File file = new File(bundleFilePath);
            FileOutputStream fos = null;
            try {
                // FileOutputStream fails when the type folder is missing, so it is created on the
                // first save of that type.
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                fos = new FileOutputStream(bundleFilePath, false);
                fos.write(data);
            } finally {
                FileUtils.close(fos);
            }
        } catch (Exception e) {
            String errorStr = "save bundle-info fail:"
                    + downloadFileInfo.getName()
                    + ", e = " + e.toString();
            UCacheLog.log(errorStr, "");
            return false;
        }

        // Path and unzipped state are set only after a successful unzip; checkVersionValid and the
        // receivers depend on them.
        if (!unzipBundle(bundleFilePath, bundlePath)) {
            return false;
        }

        downloadFileInfo.setPath(bundlePath);
        downloadFileInfo.setDownloadState(BundleInfo.DL_STATE_UNZIPED);
        catalog.handleBundleInfoOnDownloadFinish(downloadFileInfo);

        return true;
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. The base gets a trailing
     * separator so a sibling such as files/ucache2 is not taken as inside files/ucache. An
     * IOException counts as outside.
     */
    private static boolean isInsideCatalog(String path) {
        try {
            String base = new File(String.valueOf(BundleConfig.BUNDLE_CATALOG)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unzips into the _new sibling and only if that folder exists replaces the old folder with it,
     * so an exception from unzip returns false with the old bundle still in place. A missing
     * archive also returns false.
     */
    private static boolean unzipBundle(String bundleZipPath, String oldBundlePath) {
        if (!new File(bundleZipPath).exists()) {
            return false;
        }

        String newBundlePath = oldBundlePath + BundleConfig.UNZIP_BUNDLE_FOLDER_SUFFIX;

        try {
            ZipUtils.unzip(bundleZipPath, newBundlePath);

            if (new File(newBundlePath).exists()) {
                FileUtils.deleteDir(oldBundlePath);
                new File(newBundlePath).renameTo(new File(oldBundlePath));
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Serialize bundle infos to the bundle-info file
     *
     * @return boolean for serialize result
     */
    final boolean saveBundleInfos() {
        // Rewrites the whole file from the map each time; getBytes uses the platform charset,
        // UTF-8 on Android.
        String json = BundleInfoParser.bundleInfosToJson(mBundleInfos);
        return FileUtils.writeFile(BundleConfig.BUNDLE_INFO_PATH, json.getBytes());
    }

    /**
     * handle upgrade result
     */
    void upgradeBundle(final UpgradeInfo upgradeInfo, final BundleInfoCallback callback) {
        if (upgradeInfo == null || upgradeInfo.mBundleName == null) {
            return;
        }

        UCacheLog.log("on upgrade result :" + upgradeInfo.mBundleName + " ver:" + upgradeInfo.mVersion + " resp_type:" + upgradeInfo.responseType, "");

        // responseType 4 removes the bundle; the callback is not called on that path.
        if (upgradeInfo.responseType == 4) {
            offlineBundle(upgradeInfo.mBundleName);
        } else {
            BundleInfo currentBundle = mBundleInfos.get(upgradeInfo.mBundleName);
            // False only when the stored bundle has this version and is unzipped; then the
            // callback is not called here.
            boolean hasUpdate = checkVersionValid(currentBundle, upgradeInfo);

            if (hasUpdate) {
                // The bundle type selects the handler; an unknown type or a null info is reported
                // to the callback as null.
                BundleInfoHandler handler = catalog.handlers.get(upgradeInfo.mBundleType);
                final BundleInfo newBundle = handler != null ? handler.createBundleInfo(upgradeInfo) : null;

                if (newBundle == null) {
                    notifyBundleInfo(callback, newBundle);
                    return;
                }

                // Stored before the download is queued, because the downloadThread runnable finds
                // the bundle by name in the map.
                putBundleInfo(newBundle);
                mUiHandler.post(new LoadedNotifyTask(this, newBundle));

                // getDlOccasion falls back to 2, so only an explicit 1 downloads now, with
                // UpgradeReceiver answering the callback afterwards; otherwise the callback gets
                // the new, not yet downloaded info.
                boolean shouldDownload = upgradeInfo.getDlOccasion() == 1;
                if (shouldDownload) {
                    UpgradeReceiver r = new UpgradeReceiver(this, upgradeInfo, callback);

                    List<UpgradeInfo> list = Arrays.asList(upgradeInfo);
                    downloadUpgradeInfos(list, r);
                } else {
                    notifyBundleInfo(callback, newBundle);
                }
            }
        }
    }

    /**
     * Puts an entry under both locks its readers take: the map's (listeners) and this object's
     * (getBundleInfo).
     */
    private void putBundleInfo(BundleInfo bundleInfo) {
        // Taking the map lock before this one, as offlineBundle does, keeps two writers from each
        // holding one lock while waiting for the other.
        synchronized (mBundleInfos) {
            synchronized (this) {
                mBundleInfos.put(bundleInfo.getName(), bundleInfo);
            }
        }
    }

    /**
     * Offline some bundle
     *
     * @param bundleName name of the offline bundle
     */
    private void offlineBundle(String bundleName) {
        // Unknown names do nothing. Otherwise the folder is deleted, the entry removed, the file
        // rewritten and listeners told on the main thread.
        BundleInfo bundleInfo = mBundleInfos.get(bundleName);
        if (bundleInfo != null) {
            String bundlePath = bundleInfo.getPath();
            FileUtils.deleteDir(bundlePath);
            synchronized (mBundleInfos) {
                synchronized (this) {
                    mBundleInfos.remove(bundleInfo.getName());
                }
            }
            saveBundleInfos();
            UCacheLog.log("offlineBundle successfully:" + bundleInfo.getName(), "");
            mUiHandler.post(new OfflineNotifyTask(this, bundleInfo));
        }
    }

    /**
     * Any version string different from the stored one counts as an update, older ones too: with
     * 1.0 stored and unzipped, target 0.9 gives true and 1.0 gives false. No stored bundle, or one
     * not yet unzipped, gives true, so the same version is fetched again; two null versions count
     * as equal.
     */
    private static boolean checkVersionValid(BundleInfo currentBundle, UpgradeInfo upgradeInfo) {
        if (currentBundle != null) {
            String version = currentBundle.getVersion();
            if ((version == null ? upgradeInfo.mVersion == null : version.equals(upgradeInfo.mVersion))
                    && currentBundle.getDownloadState() == BundleInfo.DL_STATE_UNZIPED) {
                UCacheLog.log("updateBundleRegular failed for version is updated: ", "");
                return false;
            }
        }
        String info = "checkVersionValid true, current "
                + (currentBundle != null ? currentBundle.getVersion() : "null")
                + " target " + upgradeInfo.mVersion;
        UCacheLog.log(info, "");
        return true;
    }
}
