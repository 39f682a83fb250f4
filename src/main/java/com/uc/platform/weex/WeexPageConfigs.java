/*
 * Builds Weex page configurations from URLs. createPageConfig resolves the URL through
 * WeexRouteManager and records the original URL. It then lets applyCommonOptions add screen,
 * network and URL parameters under a "uc" map, and finally layers the title, toolbar, gesture and
 * custom JSON query parameters on top. isWeexUrl uses the same route parse, so a URL counts as a
 * Weex URL exactly when createPageConfig would return a non-null config.
 */
package com.uc.platform.weex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.uc.platform.weex.options.PageOptions;
import com.uc.util.base.display.DisplayUtil;
import com.uc.util.base.net.NetworkUtil;
import com.ucweb.common.util.CommonUtil;
import com.ucweb.common.util.ui.StatusBarUtil;
import com.uc.weex.ext.route.WeexRouteManager;
import com.uc.weex.page.PageConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class WeexPageConfigs {

    public static boolean isWeexUrl(String url) {
        return WeexRouteManager.parseUrl(url) != null;
    }

    public static PageConfig createPageConfig(Context context, String url) {
        PageConfig pageConfig = WeexRouteManager.parseUrl(url);
        if (pageConfig != null) {
            // Must be added before applyCommonOptions, which reads it back as the original URL.
            pageConfig.addOption("uc_wx_inner_original_url", url);
            pageConfig = applyCommonOptions(context, pageConfig);
            Uri uri = Uri.parse(url);
            String qk_wx_title = uri.getQueryParameter("qk_wx_title");
            String qk_wx_toolbar = uri.getQueryParameter("qk_wx_toolbar");
            String qk_wx_enable_gesture = uri.getQueryParameter("qk_wx_enable_gesture");
            // Added even when absent from the query, in which case the value is null; the gesture
            // flag below is added only when non-empty.
            pageConfig.addOption("qk_wx_toolbar", qk_wx_toolbar);
            pageConfig.addOption("qk_wx_title", qk_wx_title);
            if (!TextUtils.isEmpty(qk_wx_enable_gesture)) {
                pageConfig.addOption("qk_wx_enable_gesture", qk_wx_enable_gesture);
            }
            // Custom JSON params are copied into the "params" map of the uc options
            String qk_wx_custom_params = uri.getQueryParameter("qk_wx_custom_params");
            Map<String, Object> map = pageConfig.getOptions();
            Map<String, Object> ucOptions = (Map<String, Object>) map.get("uc");
            Map<String, Object> params = null;
            if (ucOptions != null) {
                // params is found only when a map sits under "params" inside "uc"; otherwise the
                // custom params are dropped.
                params = (Map<String, Object>) ucOptions.get("params");
            }
            if (qk_wx_custom_params != null && params != null) {
                try {
                    // Each top-level key is stored in its string form; for example
                    // {"a":1,"b":true} adds a="1" and b="true". Malformed JSON throws here, is
                    // printed, and leaves params unchanged.
                    JSONObject jsonObject = new JSONObject(qk_wx_custom_params);
                    for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        String value = jsonObject.optString(key);
                        if (key != null) {
                            params.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the route manager does not recognise the URL.
        return pageConfig;
    }

    private static PageConfig applyCommonOptions(Context context, PageConfig pageConfig) {
        final String originalUrl = (String) pageConfig.getOptions().get("uc_wx_inner_original_url");

        // The cached display size is used unless either side is zero or negative, in which case
        // the resource display metrics supply both.
        int width = DisplayUtil.displayWidth;
        int height = DisplayUtil.displayHeight;
        if (width <= 0 || height <= 0) {
            DisplayMetrics displayMetrics = CommonUtil.getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels - 0;
        } else {
            width = DisplayUtil.displayWidth;
            height = DisplayUtil.displayHeight - 0;
        }

        PageOptions pageOptions = new PageOptions("params");
        pageOptions.width = width;
        pageOptions.height = height;
        pageOptions.originalUrl = originalUrl;
        pageOptions.fontSize = "" + "1.0";
        try {
            // Parameters the route manager parsed into "urloptions" become page params; any
            // failure is printed and this step is skipped.
            Map<String, Object> urlParams = (Map<String, Object>) WeexRouteManager.get(pageConfig.getOptions(), "urloptions");
            if (urlParams != null && urlParams != null) {
                pageOptions.params.putAll(urlParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // ucOptions is stored in options before it is filled, so the entries added below still end
        // up under "uc".
        pageOptions.options.put("uc", pageOptions.ucOptions);
        pageOptions.ucOptions.put("uc_wx_inner_original_url", pageOptions.originalUrl);
        pageOptions.ucOptions.put("fontSize", pageOptions.fontSize);
        Map<String, Object> env = new HashMap<>();
        env.put("pixelRatio", DisplayUtil.density);
        // Window and status bar sizes are converted from pixels by density; for example, 1080 px
        // wide at density 3 gives 360.
        env.put("windowHeight", pageOptions.height / DisplayUtil.density);
        env.put("windowWidth", pageOptions.width / DisplayUtil.density);
        env.put("statusBarHeight", StatusBarUtil.getStatusBarHeight() / DisplayUtil.density);
        pageOptions.ucOptions.put("env", env);
        pageOptions.ucOptions.put("os", "android");
        // 1 when the screen is wider than it is tall, otherwise 0.
        pageOptions.ucOptions.put("screen", DisplayUtil.screenWidth > DisplayUtil.screenHeight ? 1 : 0);
        String networkName = NetworkUtil.getNetworkName();
        // NONE when there is no network name or no connection, the upper-cased name for a valid
        // network type, and UNKNOWN otherwise.
        pageOptions.ucOptions.put("network",
                networkName != null && NetworkUtil.isNetworkConnected()
                ? ConnectivityManager.isNetworkTypeValid(NetworkUtil.getNetworkType()) ? networkName.toUpperCase() : "UNKNOWN"
                : "NONE");
        // With no module name, params are merged straight into ucOptions and can overwrite keys
        // set above, such as os; with a module name, they sit under that name.
        if (pageOptions.mModuleName == null) {
            // 未设置module名则默认直接注入ucOptions
            pageOptions.ucOptions.putAll(pageOptions.params);
        } else {
            pageOptions.ucOptions.put(pageOptions.mModuleName, pageOptions.params);
        }
        pageConfig.addOptions(pageOptions.options);
        return pageConfig;
    }
}
