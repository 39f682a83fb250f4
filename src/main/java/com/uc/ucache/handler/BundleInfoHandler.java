package com.uc.ucache.handler;

import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.bundle.UpgradeInfo;

import org.json.JSONObject;

/**
 * Bundle信息处理接口
 */
public interface BundleInfoHandler {

    /**
     * 创建BundleInfo
     *
     * @param upgradeInfo
     * @return
     */
    BundleInfo createBundleInfo(UpgradeInfo upgradeInfo);

    /**
     * 解析业务的BundleInfo
     *
     * @param obj
     * @return
     */
    BundleInfo parseBizBundleInfo(JSONObject obj);

    /**
     * 当下载完成后回调
     *
     * @param bundleInfo
     */
    void handleBundleInfoOnDownloadFinish(BundleInfo bundleInfo);

}
