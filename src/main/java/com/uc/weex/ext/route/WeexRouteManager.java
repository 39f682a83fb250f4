package com.uc.weex.ext.route;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.weex.page.PageConfig;

import java.util.Map;

/**
 * Parses Weex urls: a url with a non-empty query "uc_wx_page_name" whose host the adapter does
 * not reject. The JSON of "uc_wx_init_params" (in the query or the fragment) becomes the option
 * "urloptions"; the other uc_wx_ query flags become options as they are.
 */
public final class WeexRouteManager {
    private static final String[] FLAGS = {"uc_wx_used_dp", "uc_wx_is_update", "uc_wx_disable_rotate"};

    public static PageConfig parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return null;
        }
        String pageName = uri.getQueryParameter("uc_wx_page_name");
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        WeexRouteManagerAdapter.IWeexRouteManagerAdapter adapter = WeexRouteManagerAdapter.sAdapter;
        String host = uri.getHost();
        if (adapter != null && adapter.isInBlackList(host) && !adapter.isInWhiteList(host)) {
            adapter.onLoadWeexPageWithUnvalidHost(host);
            return null;
        }
        int hash = url.indexOf('#');
        PageConfig config = new PageConfig(pageName, hash < 0 ? url : url.substring(0, hash));
        for (String flag : FLAGS) {
            if (uri.getQueryParameter(flag) != null) {
                config.addOption(flag, uri.getQueryParameter(flag));
            }
        }
        String initParams = uri.getQueryParameter("uc_wx_init_params");
        if (initParams == null && uri.getEncodedFragment() != null) {
            initParams = new Uri.Builder().encodedQuery(uri.getEncodedFragment()).build().getQueryParameter("uc_wx_init_params");
        }
        if (!TextUtils.isEmpty(initParams)) {
            try {
                config.addOption("urloptions", JSON.parseObject(initParams));
            } catch (RuntimeException e) {
                // not JSON: the page opens without url options
            }
        }
        return config;
    }

    public static Object get(Map<String, Object> map, String key) {
        return map == null ? null : map.get(key);
    }
}
