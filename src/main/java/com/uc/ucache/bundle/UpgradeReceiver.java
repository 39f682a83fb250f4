/*
 * Handles the end of a download started by upgradeBundle: a result with a path is announced to
 * listeners, a failed one makes the manager rewrite its bundle-info file on downloadThread, and in
 * both cases the caller's callback gets the received info, which may be null.
 */
package com.uc.ucache.bundle;

import com.uc.ucache.util.UCacheLog;

final class UpgradeReceiver implements BundleReceiveListener {
    final BundleManager manager;
    final UpgradeInfo upgradeInfo;
    final BundleInfoCallback callback;

    UpgradeReceiver(BundleManager manager, UpgradeInfo upgradeInfo, BundleInfoCallback callback) {
        this.manager = manager;
        this.upgradeInfo = upgradeInfo;
        this.callback = callback;
    }

    @Override
    public final void onUCacheBundleReceived(BundleInfo receivedBundle) {
        if (receivedBundle != null && receivedBundle.getPath() != null) {
            UCacheLog.log("onBundleReceived : " + receivedBundle.getName() + " version : " + receivedBundle.getVersion(), "");

            // Listeners get the map's entry for that name rather than the received object.
            BundleInfo bundle = manager.mBundleInfos.get(receivedBundle.getName());
            manager.listenerHub.notifyBundleDownload(bundle);
        } else {
            UCacheLog.log("onBundleDownloadError : " + upgradeInfo.mBundleName, "");
            manager.downloadThread.mHandler.post(new SaveInfosTask(manager));
        }
        manager.notifyBundleInfo(callback, receivedBundle);
    }
}
