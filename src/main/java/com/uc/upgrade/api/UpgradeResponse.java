/*
 * Holds one check result for the app or a named component. UpgradeManager's response handling in
 * this package fills the fields directly, and callers read them through the UpgradeInfo getters.
 */
package com.uc.upgrade.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 描述应用或者配件升级服务中，服务端的响应数据内容
 */

public final class UpgradeResponse implements UpgradeInfo {
    /**
     * When false, only name and isCutPeak are set by UpgradeManager; the other fields keep their
     * defaults.
     */
    boolean hasNewVersion;
    boolean isCutPeak = false;
    int publishType;
    String name;
    String version;
    String downloadUrl;
    int size;
    String md5;
    String upgradeNotice;
    /**
     * Backs getExtra, which returns null for a missing key.
     */
    Map<String, String> customKeyValues = new HashMap<>();

    @Override
    public String toString() {
        return "UpgradeResponse{" + "\n" +
                "  hasNewVersion=" + hasNewVersion + "\n" +
                "  isCutPeak=" + isCutPeak + "\n" +
                "  publishType=" + publishType + "\n" +
                "  name='" + name + "\n" +
                "  version='" + version + "\n" +
                "  downloadUrl='" + downloadUrl + "\n" +
                "  size=" + size + "\n" +
                "  md5='" + md5 + "\n" +
                "  upgradeNotice=" + upgradeNotice + "\n" +
                "  customKeyValues=" + customKeyValues  + "\n" +
                '}';
    }

    @Override
    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    @Override
    public boolean isCutPeak() { return isCutPeak; }

    @Override
    public int getPublishType() {
        return publishType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getExtra(String key) {
        return customKeyValues.get(key);
    }
}
