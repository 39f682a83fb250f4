/*
 * Holds process-wide static references to the bundle manager, fetcher, upgrade converter, stats
 * sink and Android context. Other classes read them directly, and each stays null until assigned.
 */
package com.uc.ucache.global;

import android.content.Context;

import com.uc.ucache.base.BundleManager;
import com.uc.ucache.base.Fetcher;
import com.uc.ucache.base.StatsSink;
import com.uc.ucache.upgrade.convert.UpgradeConverter2;

public final class UCacheGlobals {
    public static BundleManager bundleManager;
    public static Fetcher fetcher;
    public static UpgradeConverter2 upgradeConverter;
    public static StatsSink statsSink;
    public static Context sContext;
}
