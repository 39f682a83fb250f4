/*
 * Loads the bundle-info file into the manager once and then marks it initialized, so later
 * getBundleInfo calls skip the load.
 */
package com.uc.ucache.bundle;

public final class InitTask implements Runnable {
    final BundleManager manager;

    public InitTask(BundleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.mInitialized) {
            return;
        }
        manager.initBundleInfos();
        manager.mInitialized = true;
    }
}
