/*
 * Passes a downloaded BundleInfo to each non-null BundleListener in the listeners list, visiting
 * them by index. A null info reaches no listener.
 */
package com.uc.ucache.bundle;

import com.uc.util.base.collection.SparseList;

/**
 * 内部通知分发的类
 */
final class BundleDownloadNotifier {

    SparseList<BundleListener> listeners = new SparseList<BundleListener>();

    /**
     * 通知所有监听器bundle已下载
     */
    public final void notifyBundleDownload(BundleInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            BundleListener l = listeners.get(i);
            if (l != null) {
                l.onBundleDownload(info);
            }
        }
    }

}
