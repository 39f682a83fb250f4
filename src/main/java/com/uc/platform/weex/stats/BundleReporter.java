/*
 * Builds a flat string map describing a JS bundle plus device and SDK fields, and sends named
 * stats events through StatsReporter. report copies the caller's params into an Object-valued map,
 * then sendReport merges the base bundle params on top. Base keys therefore overwrite any caller
 * key of the same name before StatsReporter.report receives the map.
 */
package com.uc.platform.weex.stats;

import com.uc.weex.bundle.Config;
import com.uc.weex.bundle.JsBundleInfo;
import com.ucweb.common.util.CommonUtil;
import com.ut.device.UTDevice;

import java.util.HashMap;

public final class BundleReporter {
    public static HashMap<String, String> buildBundleParams(JsBundleInfo bundleInfo) {
        HashMap<String, String> params = new HashMap<>();
        // With no bundle info, w_bid, w_rel and w_url are left out and w_ocp is set to "1".
        // Example: name "Home" and version "1.2" give w_bid "home" and w_url "Home_1.2".
        if (bundleInfo != null) {
            params.put("w_bid", bundleInfo.getName() != null ? bundleInfo.getName().toLowerCase() : "");
            params.put("w_rel", bundleInfo.getVersion());
            params.put("w_url", String.format("%s_%s", bundleInfo.getName(), bundleInfo.getVersion()));
        } else {
            params.put("w_ocp", "1");
        }
        params.put("log_src", "weexsdk");
        params.put("w_tm", String.valueOf(System.currentTimeMillis()));
        String uid = UTDevice.getUtdid(CommonUtil.getApplicationContext());
        params.put("uid", uid);
        params.put("crver", Config.JS_REL_CURR_VER);
        params.put("sdk_ver", Config.JS_REL_CURR_VER);
        return params;
    }

    public static void report(String apiName, JsBundleInfo bundleInfo, HashMap<String, String> params) {
        HashMap<String, Object> params1 = new HashMap<>();
        params1.putAll(params);
        sendReport(apiName, bundleInfo, params1);
    }

    private static void sendReport(String apiName, JsBundleInfo bundleInfo, HashMap<String, Object> params) {
        HashMap<String, String> baseParams = buildBundleParams(bundleInfo);
        params.putAll(baseParams);
        StatsReporter.report(apiName, params);
    }
}
