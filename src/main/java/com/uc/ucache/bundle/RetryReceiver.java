/*
 * Receives the result of a retried download started by UpgradeDispatchTask; a result with a path
 * is announced to listeners, and there is no caller callback to answer.
 */
package com.uc.ucache.bundle;

import com.uc.ucache.util.UCacheLog;

final class RetryReceiver implements BundleReceiveListener {
    final BundleManager manager;

    RetryReceiver(BundleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUCacheBundleReceived(BundleInfo result) {
        if (result == null || result.getPath() == null) {
            return;
        }

        UCacheLog.log("onBundle Retry Received : " + result.getName() + " version : " + result.getVersion(), "");

        BundleInfo bundle = manager.mBundleInfos.get(result.getName());
        manager.listenerHub.notifyBundleDownload(bundle);
    }
}
