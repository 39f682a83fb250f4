package com.uc.weex.bundle;

/**
 * A bundle the upgrade server offered; mLocalPath is its unpacked folder once downloaded, else
 * null.
 */
public final class JsBundleUpgradeInfo {
    public String mName;
    public String mVersion;
    public String mUrl;
    public String mMd5;
    public String mLocalPath;
}
