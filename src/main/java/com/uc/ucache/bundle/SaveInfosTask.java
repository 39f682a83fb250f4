/*
 * Rewrites the bundle-info file from the manager's map; UpgradeReceiver posts it after a failed
 * download.
 */
package com.uc.ucache.bundle;

final class SaveInfosTask implements Runnable {
    final BundleManager manager;

    SaveInfosTask(BundleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.saveBundleInfos();
    }
}
