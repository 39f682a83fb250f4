/*
 * Posted to the main thread by offlineBundle after a bundle's files and entry are removed; tells
 * each non-null listener the bundle's name through onBundleOffline. A null info notifies nobody.
 */
package com.uc.ucache.bundle;

final class OfflineNotifyTask implements Runnable {
    final BundleManager manager;
    final BundleInfo bundleInfo;

    OfflineNotifyTask(BundleManager manager, BundleInfo bundleInfo) {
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
                    listener.onBundleOffline(info.getName());
                }
            }
        }
    }
}
