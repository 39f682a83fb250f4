package com.uc.weex.ext.upgrade;

import com.uc.ucache.upgrade.model.UpgradeResult;
import com.uc.weex.bundle.JsBundleUpgradeInfo;

import java.util.List;

/**
 * The outcome of one upgradeByBundleInfoList call.
 */
public interface UpgradeCallback {
    void onResult(List<JsBundleUpgradeInfo> bundles, UpgradeResult result);
}
