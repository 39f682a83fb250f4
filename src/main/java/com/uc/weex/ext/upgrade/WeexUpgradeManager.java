/*
 * Builds a UCache upgrade request from a bundle list and turns the server's offers into
 * JsBundleUpgradeInfo records. This happens either straight away or after UCache has downloaded
 * each offer. The call's callback and the optional IUpgradeListener both receive the final list,
 * and the listener also hears of each bundle as it arrives. One UpgradeManager and one
 * BundleDownloadManager serve every call made on an instance.
 */
package com.uc.weex.ext.upgrade;

import android.text.TextUtils;

import com.uc.ucache.bundle.BundleDownloadManager;
import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.bundle.BundleManager;
import com.uc.ucache.bundle.BundleReceiveListener;
import com.uc.ucache.bundle.Callback2;
import com.uc.ucache.bundle.DownloadTask;
import com.uc.ucache.bundle.UpgradeInfo;
import com.uc.ucache.handler.BundleInfoHandler;
import com.uc.ucache.upgrade.UpgradeConfig;
import com.uc.ucache.upgrade.UpgradeManager;
import com.uc.ucache.upgrade.convert.UpgradeConverter2;
import com.uc.ucache.upgrade.model.UpgradeResult;
import com.uc.ucache.upgrade.task.UpgradeRequest;
import com.uc.weex.bundle.JsBundleInfo;
import com.uc.weex.bundle.JsBundleUpgradeInfo;
import com.uc.weex.ext.upgrade.convert.IUpgradeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the upgrade server (UCache's upgrade request) about page bundles and, when asked to,
 * downloads what it offers through UCache: CDN fallback, MD5 check, unzip into
 * files/ucache/weex/&lt;name&gt; and the bundle-info file. Registers the "weex" bundle type with
 * UCache. Results come on the UI thread.
 */
public final class WeexUpgradeManager {
    private final UpgradeManager mUpgrader = new UpgradeManager();
    private final BundleDownloadManager mDownloader = new BundleDownloadManager();
    private IUpgradeListener mListener;

    public WeexUpgradeManager() {
        BundleManager bundleManager = BundleManager.getInstance();
        // The downloader hands finished bundles to the BundleManager singleton as its saver.
        mDownloader.saver = bundleManager;
        // Registering only when absent means later instances keep the first handler. That handler
        // turns upgrade offers and saved JSON into JsBundleInfo objects.
        if (!bundleManager.catalog.handlers.containsKey(JsBundleInfo.BUNDLE_TYPE)) {
            bundleManager.catalog.handlers.put(JsBundleInfo.BUNDLE_TYPE, new BundleInfoHandler() {
                @Override
                public BundleInfo createBundleInfo(UpgradeInfo upgradeInfo) {
                    JsBundleInfo info = new JsBundleInfo();
                    info.parseFromUpgradeInfo(upgradeInfo);
                    return info;
                }

                @Override
                public BundleInfo parseBizBundleInfo(JSONObject obj) {
                    JsBundleInfo info = new JsBundleInfo();
                    info.parseFrom(obj);
                    return info;
                }

                @Override
                public void handleBundleInfoOnDownloadFinish(BundleInfo bundleInfo) {
                }
            });
        }
    }

    public void setListener(IUpgradeListener listener) {
        mListener = listener;
    }

    /**
     * Sends the request on the calling thread (a background one).
     */
    public void upgradeByBundleInfoList(List list, Map<String, String> params, final UpgradeCallback callback, final boolean download) {
        final UpgradeRequest request = new UpgradeRequest();
        request.mUrl = UpgradeConfig.getUpgradeUrl();
        request.mRequestMeta = UpgradeConverter2.createUpgradeRequest(UpgradeConverter2.convertComponents(list),
                UpgradeConfig.getTargetProduct(), params);
        UpgradeConfig.getFetcher().prepare();
        request.mEnabled = true;
        request.mListener = new UpgradeManager.UpgradeTaskListener(mUpgrader, new Callback2<List<UpgradeInfo>>() {
            @Override
            public void onResult(List<UpgradeInfo> upgradeInfos) {
                // Without a response the result is code -1 with "no answer"; otherwise it carries
                // the server's error code and no message.
                UpgradeResult result = request.mResponse == null ? new UpgradeResult(-1, "no answer")
                        : new UpgradeResult(request.mResponse.mErrCode, null);
                onUpgradeInfos(upgradeInfos, result, callback, download);
            }
        }, list);
        request.execute();
    }

    private void onUpgradeInfos(List<UpgradeInfo> upgradeInfos, final UpgradeResult result, final UpgradeCallback callback, boolean download) {
        final List<JsBundleUpgradeInfo> bundles = new ArrayList<>();
        List<UpgradeInfo> downloads = new ArrayList<>();
        if (upgradeInfos != null) {
            for (UpgradeInfo upgradeInfo : upgradeInfos) {
                // response type 4 takes a bundle offline: nothing to fetch
                if (upgradeInfo.responseType != 4) {
                    downloads.add(upgradeInfo);
                }
            }
        }
        // Offers are reported at once when downloading is off or nothing remains after dropping
        // type-4 offers. They carry name, version and MD5 but a null path, so updateBundle would
        // skip them. A null offer list yields an empty result.
        if (downloads.isEmpty() || !download) {
            for (UpgradeInfo upgradeInfo : downloads) {
                bundles.add(toUpgradeInfo(upgradeInfo.mBundleName, upgradeInfo.mVersion, upgradeInfo.mMd5, null));
            }
            finish(bundles, result, callback);
            return;
        }
        // The counter is held in an array so the listeners can decrement it. With three offers of
        // which one is type 4, it starts at 2, and finish runs when the second listener call
        // brings it to 0.
        final int[] pending = {downloads.size()};
        for (UpgradeInfo upgradeInfo : downloads) {
            final JsBundleInfo info = new JsBundleInfo();
            info.parseFromUpgradeInfo(upgradeInfo);
            // An offer with no bundle type is given "weex", the type this class registers.
            if (TextUtils.isEmpty(info.getBundleType())) {
                info.setBundleType(JsBundleInfo.BUNDLE_TYPE);
            }
            DownloadTask task = DownloadTask.forBundle(info);
            mDownloader.addTaskListener(task, new BundleReceiveListener() {
                @Override
                public void onUCacheBundleReceived(BundleInfo bundle) {
                    // A null bundle, or one without a path, still counts down but adds nothing, so
                    // the final list can be shorter than the offers.
                    if (bundle != null && bundle.getPath() != null) {
                        JsBundleUpgradeInfo upgraded = toUpgradeInfo(bundle.getName(), bundle.getVersion(),
                                info.getDownloadInfo().md5, bundle.getPath());
                        // The URL comes from the offer's download info, since toUpgradeInfo does
                        // not set it.
                        upgraded.mUrl = info.getDownloadInfo().bundleUrl;
                        bundles.add(upgraded);
                        if (mListener != null) {
                            // The listener hears of each downloaded bundle here and then gets the
                            // whole list again in finish.
                            mListener.onUpgradeFinish(upgraded, result);
                        }
                    }
                    // Only the last listener call to come back runs finish.
                    if (--pending[0] == 0) {
                        finish(bundles, result, callback);
                    }
                }
            });
        }
    }

    private void finish(List<JsBundleUpgradeInfo> bundles, UpgradeResult result, UpgradeCallback callback) {
        if (callback != null) {
            callback.onResult(bundles, result);
        }
        if (mListener != null) {
            mListener.onUpgradeFinish(bundles, result);
        }
    }

    private static JsBundleUpgradeInfo toUpgradeInfo(String name, String version, String md5, String path) {
        JsBundleUpgradeInfo info = new JsBundleUpgradeInfo();
        info.mName = name;
        info.mVersion = version;
        info.mMd5 = md5;
        // A null path marks an offer that was not downloaded.
        info.mLocalPath = path;
        return info;
    }
}
