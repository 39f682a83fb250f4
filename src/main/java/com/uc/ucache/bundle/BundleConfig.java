/*
 * Holds the on-disk layout for cached bundles; initPaths must run before any path is read, since
 * both paths stay null until then.
 */
package com.uc.ucache.bundle;

import android.content.Context;

public final class BundleConfig {
    public static String BUNDLE_INFO_PATH;
    public static String BUNDLE_CATALOG;
    public static String BUNDLE_SUFFIX = ".bundle";
    public static String UNZIP_BUNDLE_FOLDER_SUFFIX = "_new";

    public static void initPaths(Context context) {
        String root = context.getFilesDir() + "/ucache";
        BUNDLE_INFO_PATH = root + "/" + "bundle-info";
        BUNDLE_CATALOG = root + "/";
    }
}
