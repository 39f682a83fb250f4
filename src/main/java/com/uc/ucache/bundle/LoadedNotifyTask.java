/*
 * Posted to the main thread by upgradeBundle to tell each non-null listener that a new bundle info
 * has been stored; a null info notifies nobody.
 */
package com.uc.ucache.bundle;

final class LoadedNotifyTask implements Runnable {
    final BundleManager manager;
    final BundleInfo bundleInfo;

    LoadedNotifyTask(BundleManager manager, BundleInfo bundleInfo) {
        this.manager = manager;
        this.bundleInfo = bundleInfo;
    }

    @Override
    public final void run() {
        BundleDownloadNotifier notifier = manager.listenerHub;
        BundleInfo info = bundleInfo;
        if (info != null) {
            for (int i = 0; i < notifier.listeners.size(); i++) {
                BundleListener listener = notifier.listeners.get(i);
                if (listener != null) {
                    listener.onBundleLoaded(info);
                }
            }
        }
    }
}
