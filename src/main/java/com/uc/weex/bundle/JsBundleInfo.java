package com.uc.weex.bundle;

import com.uc.ucache.bundle.BundleInfo;

/**
 * A page bundle known to the page layer: built in (no version, no path) or downloaded (its
 * unpacked folder holds main.js). UCache stores it under the bundle type "weex".
 */
public class JsBundleInfo extends BundleInfo {
    public static final String BUNDLE_TYPE = "weex";

    public JsBundleInfo() {
        setBundleType(BUNDLE_TYPE);
    }

    public JsBundleInfo(String name) {
        super(name);
        setBundleType(BUNDLE_TYPE);
    }
}
