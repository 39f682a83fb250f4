package com.uc.ucache.upgrade.model;

import java.util.List;

/**
 * One bundle of the upgrade server's answer. responseType 4 takes the bundle offline; params carry
 * bundle_type, dl_occasion and dl_priority.
 */
public final class BundleItem {
    private String name;
    private String url;
    private String version;
    private String secBundleUrl;
    private String md5;
    public int responseType;
    public List<KeyValue> params;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getSecBundleUrl() {
        return secBundleUrl;
    }

    public String getMd5() {
        return md5;
    }
}
