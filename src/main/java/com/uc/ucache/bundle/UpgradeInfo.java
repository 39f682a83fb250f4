/*
 * Holds one bundle entry from the upgrade reply; extraParams carries string options, of which
 * dl_occasion and dl_priority are read as ints with 2 as their fallback.
 */
package com.uc.ucache.bundle;

import com.uc.util.base.string.StringChecks;

import java.util.HashMap;

public final class UpgradeInfo {
    public String mBundleName;
    public String mVersion;
    public String mMd5;
    public String mBundleType;

    String mBundleUrl;
    public String mSecBundleUrl;

    public boolean mIsPreDownload = false;

    public HashMap<String, String> extraParams;
    /**
     * -1 until set; upgradeBundle treats 4 as taking the bundle offline.
     */
    public int responseType = -1;

    private String getExtraParam(String key) {
        return extraParams != null ? extraParams.get(key) : null;
    }

    public final int getDlOccasion() {
        return StringChecks.parseInt(getExtraParam("dl_occasion"), 2);
    }

    public final int getDlPriority() {
        return StringChecks.parseInt(getExtraParam("dl_priority"), 2);
    }

    public UpgradeInfo(String name, String url) {
        mBundleName = name;
        mBundleUrl = url;
    }
}
