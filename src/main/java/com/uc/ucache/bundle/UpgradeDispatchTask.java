/*
 * Applies an upgrade reply on downloadThread. Each upgrade info goes to upgradeBundle in priority
 * order, with the caller's callback only when its name was requested, and the bundle-info file is
 * rewritten once after the loop. A caller whose bundle got no info is answered with null.
 * Afterwards every stored bundle with download occasion 1 whose download ended in error is queued
 * for another try.
 */
package com.uc.ucache.bundle;

import com.uc.ucache.util.UCacheLog;
import com.uc.ucache.util.UpgradeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class UpgradeDispatchTask implements Runnable {
    final UpgradeCallback upgradeCallback;
    final List upgradeInfos;

    UpgradeDispatchTask(UpgradeCallback upgradeCallback, List upgradeInfos) {
        this.upgradeCallback = upgradeCallback;
        this.upgradeInfos = upgradeInfos;
    }

    @Override
    public final void run() {
        boolean hasDesiredUpdate = false;

        BundleManager manager = upgradeCallback.manager;
        List bundleInfos = upgradeCallback.bundleInfos;
        BundleInfoCallback callback = upgradeCallback.callback;

        if (upgradeInfos == null || upgradeInfos.isEmpty()) {
            UCacheLog.log("on upgrade finished, no need to download or upgrade", "");
        } else {
            UpgradeHelper.sortByPriority(upgradeInfos);
            for (UpgradeInfo upgradeInfo : (List<UpgradeInfo>) upgradeInfos) {
                boolean desired = false;
                for (BundleInfo requestInfo : (List<BundleInfo>) bundleInfos) {
                    // Example: a request for foo and a reply naming foo and bar call
                    // upgradeBundle(foo, callback) and upgradeBundle(bar, null), so only foo can
                    // answer the caller.
                    if (requestInfo.getName().equals(upgradeInfo.mBundleName)) {
                        desired = true;
                        break;
                    }
                }

                if (desired) {
                    manager.upgradeBundle(upgradeInfo, callback);
                    hasDesiredUpdate = true;
                } else {
                    manager.upgradeBundle(upgradeInfo, null);
                }
            }
            manager.saveBundleInfos();
        }

        // An empty reply, or one naming only other bundles, still answers the caller, with null.
        if (!hasDesiredUpdate) {
            manager.notifyBundleInfo(callback, null);
        }

        // Retry failed downloads of bundles with download occasion 1
        if (manager.mBundleInfos != null) {
            // Retries run whether or not the reply was empty.
            List<BundleInfo> downloadList = new ArrayList<>();
            Collection<BundleInfo> bundles = manager.mBundleInfos.values();

            for (BundleInfo bundle : bundles) {
                if (bundle.getDownloadInfo().occasion == 1 && bundle.getDownloadState() == BundleInfo.DL_STATE_ERROR) {
                    downloadList.add(bundle);
                }
            }

            if (downloadList.size() > 0) {
                RetryReceiver r = new RetryReceiver(manager);
                for (BundleInfo bundle : downloadList) {
                    manager.downloadBundleInner(bundle, r);
                }
            }
        }
    }
}
