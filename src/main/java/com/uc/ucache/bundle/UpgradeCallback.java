/*
 * Posts the upgrade server's reply list, with the requested infos and caller callback, to the
 * manager's downloadThread, where UpgradeDispatchTask applies it.
 */
package com.uc.ucache.bundle;

import java.util.List;

final class UpgradeCallback implements Callback2 {
    final BundleManager manager;
    final List bundleInfos;
    final BundleInfoCallback callback;

    UpgradeCallback(BundleManager manager, List bundleInfos, BundleInfoCallback callback) {
        this.manager = manager;
        this.bundleInfos = bundleInfos;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        List<UpgradeInfo> list = (List) result;

        manager.downloadThread.mHandler.post(new UpgradeDispatchTask(this, list));
    }
}
