package com.uc.weex.ext.upgrade.convert;

import com.uc.ucache.upgrade.model.UpgradeResult;
import com.uc.weex.bundle.JsBundleUpgradeInfo;

import java.util.List;

/**
 * Told of each bundle an upgrade brought, then of the whole list.
 */
public interface IUpgradeListener {
    void onUpgradeFinish(JsBundleUpgradeInfo bundle, UpgradeResult result);

    void onUpgradeFinish(List<JsBundleUpgradeInfo> bundles, UpgradeResult result);
}
