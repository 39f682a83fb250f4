/*
 * Resolves the upgrade endpoint and target product name by asking the global fetcher for a
 * property, falling back to a built-in default when it returns null.
 */
package com.uc.ucache.upgrade;

import com.uc.ucache.base.Fetcher;
import com.uc.ucache.global.UCacheGlobals;

public final class UpgradeConfig {
    private static String defaultUpgradeUrl = "https://upgrade-server.example/upgrade/index.xhtml";
    private static String defaultTargetProduct = "UCache";

    /**
     * UCacheGlobals.fetcher must be assigned before this or getTargetProduct is called, since both
     * dereference it unchecked.
     */
    public static String getUpgradeUrl() {
        String property = UCacheGlobals.fetcher.getProperty("upgrade_url");
        if (property != null) {
            return property;
        }
        return defaultUpgradeUrl;
    }

    public static String getTargetProduct() {
        String property = UCacheGlobals.fetcher.getProperty("target_product");
        if (property != null) {
            return property;
        }
        return defaultTargetProduct;
    }

    public static Fetcher getFetcher() {
        return UCacheGlobals.fetcher;
    }
}
