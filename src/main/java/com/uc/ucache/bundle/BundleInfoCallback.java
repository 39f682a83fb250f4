/*
 * Callback that is handed a BundleInfo once one is obtained.
 */
package com.uc.ucache.bundle;

/**
 * 获取BundleInfo的回调
 */
public interface BundleInfoCallback {
    void onGetBundleInfo(BundleInfo info);
}
