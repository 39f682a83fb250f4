package com.uc.ucache.bundle;

import java.util.Map;

/**
 * Bundle加载完成后的监听器
 */
public interface BundleListener {

    /**
     * 单个Bundle下载完成
     */
    void onBundleDownload(BundleInfo bundleInfo);

    /**
     * 单个Bundle加载完成后的回调
     */
    void onBundleLoaded(BundleInfo bundleInfo);

    /**
     * 所有的Bundle都加载完成后，返回所有的bundle信息
     */
    void onAllBundlesLoaded(Map<String, BundleInfo> bundleInfos);

    /**
     * 某个bundle下线时的回调
     */
    void onBundleOffline(String bundleId);
}
