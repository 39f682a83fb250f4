package com.uc.platform.weex.stats;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundle each page instance renders: instance id → {bundle-name, bundle-version}.
 */
public final class BundleInfoStore {
    public static BundleInfoStore sInstance;

    public final Map<String, Bundle> mBundleInfos = new ConcurrentHashMap<>();
}
