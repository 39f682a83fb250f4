/*
 * Sends CMS SDK statistics to the platform stat service. stat copies the params, tags them with
 * the SDK version and forwards them. statRequest and statCost each build a one-key map and go
 * through stat.
 */
package com.uc.sdk.cms.ut;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报 CMS SDK 的统计，action 为 "sdk_cms_android"
 */
public final class CmsStats {

    public static final class Holder {
        private static final CmsStats INSTANCE = new CmsStats();

        public static CmsStats getInstance() {
            return INSTANCE;
        }
    }

    public static void stat(String evCategory, String evAction, Map<String, String> params) {
        // The copy keeps the caller's map unchanged when sdk_ver is added; a null map yields a map
        // holding only sdk_ver.
        Map<String, String> kv = params != null ? new HashMap<>(params) : new HashMap<>();
        // Put last, so a caller's own sdk_ver key is overwritten.
        kv.put("sdk_ver", "1.0");
        PlatformInnerAPI.statSdk("sdk_cms_android", evCategory, evAction, false,
                StatMapBuilder.newInstance().putAll(kv));
    }

    /**
     * 请求结果：0 成功，-1 无网络，其他为错误码和错误信息
     */
    public static void statRequest(String result) {
        Map<String, String> kv = new HashMap<>();
        kv.put("result", result);
        stat("ev_request", "request", kv);
    }

    /**
     * Unlike the other methods this one is an instance method, reached through
     * Holder.getInstance(); the cost is sent as its decimal string under ev_cost.
     */
    public void statCost(String action, long cost) {
        Map<String, String> kv = new HashMap<>();
        kv.put("cost", String.valueOf(cost));
        stat("ev_cost", action, kv);
    }
}
