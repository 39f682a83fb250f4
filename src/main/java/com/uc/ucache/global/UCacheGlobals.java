package com.uc.ucache.global;

import android.content.Context;

import com.uc.ucache.base.BundleManager;
import com.uc.ucache.base.Fetcher;
import com.uc.ucache.base.StatsSink;
import com.uc.ucache.upgrade.convert.UpgradeConverter;

public final class UCacheGlobals {
    public static BundleManager bundleManager;
    public static Fetcher fetcher;
    public static UpgradeConverter upgradeConverter;
    public static StatsSink statsSink;
    public static Context sContext;
}
