/*
 * Builds statistics events for bundle download start and result, unzip, and upgrade check start
 * and result, then signals the stats sink. Most reports combine shared fields from
 * fillCommonParams (category, product, network type and, when a URL is given, its URL, host and
 * path) with event-specific keys. Each then calls onStats on the sink chosen by getStatsSink. A
 * report given a null task, result, bundle, request or response returns without signalling.
 */
package com.uc.ucache.util;

import com.uc.ucache.base.DownloadResult;
import com.uc.ucache.base.StatsSink;
import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.bundle.DownloadTask;
import com.uc.ucache.global.UCacheGlobals;
import com.uc.ucache.upgrade.UpgradeConfig;
import com.uc.ucache.upgrade.convert.UpgradeErrorCode;
import com.uc.ucache.upgrade.model.KeyValue;
import com.uc.ucache.upgrade.task.UpgradeRequest;
import com.uc.util.base.net.NetworkUtil;
import com.uc.util.base.net.UrlUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatsReporter {
    private static String bundleNameKey = "bundle_name";
    private static String bundleVersionKey = "bundle_ver";
    private static String statusCodeKey = "st_code";
    private static String KEY_COST = "st_cost";
    private static String resultKey = "st_result";
    private static String SUCCEED = "succeed";
    private static String failedValue = "failed";
    private static String evCategoryKey = "ev_ct";
    private static String evActionKey = "ev_ac";
    private static String trafficValue = "st_traffic";
    private static String downloadEvent = "ucache_download";
    private static String unzipEvent = "ucache_unzip";
    private static String actionKey = "action";
    private static String resTypeKey = "res_type";
    private static String fromCacheKey = "from_cache";
    private static String preloadEvent = "nf_preload";
    private static String resPreloadValue = "res_preload";
    private static String networkKey = "st_network";
    private static String startDownloadEvent = "ucache_download_start";
    private static String KEY_HOST = "st_host";
    private static String KEY_URL = "st_url";
    private static String dataLenKey = "st_datalen";
    private static String retryKey = "st_retry";
    private static String pathKey = "st_path";
    private static String updateEvent = "ucache_update";
    private static String productKey = "product";
    private static String updateStartEvent = "ucache_update_start";
    private static String cutpeakKey = "cutpeak";
    private static String countKey = "count";
    // Used when no stats implementation has been registered
    private static StatsSink defaultStatsSink = new StatsSink() {
        @Override
        public final void onStats() {
            UCacheLog.log("onUCache Stats ，no Stats Impl", "");
        }
    };

    /**
     * Reads the global on every call, so a sink registered after startup takes effect from the
     * next report.
     */
    private static StatsSink getStatsSink() {
        if (UCacheGlobals.statsSink != null) {
            return UCacheGlobals.statsSink;
        }
        return defaultStatsSink;
    }

    public static void reportDownloadStart(DownloadTask downloadTask) {
        if (downloadTask != null) {
            Map hashMap = new HashMap();
            fillCommonParams(hashMap, null);
            hashMap.put(evActionKey, startDownloadEvent);
            hashMap.put(bundleNameKey, downloadTask.mBundleName);
            hashMap.put(bundleVersionKey, downloadTask.mVersionName);
            getStatsSink().onStats();
        }
    }

    public static void reportDownloadResult(DownloadTask downloadTask, DownloadResult downloadResult) {
        if (downloadTask != null) {
            if (downloadResult != null) {
                Map hashMap = new HashMap();
                fillCommonParams(hashMap, downloadTask.mCurUrl);
                hashMap.put(evActionKey, downloadEvent);
                hashMap.put(bundleNameKey, downloadTask.mBundleName);
                hashMap.put(bundleVersionKey, downloadTask.mVersionName);
                hashMap.put(statusCodeKey, downloadResult.statusCode);
                // Elapsed milliseconds since the task started; started at 1000 and reported at
                // 3500 gives "2500".
                hashMap.put(KEY_COST, String.valueOf(System.currentTimeMillis() - downloadTask.mStartTime));
                // Size in thousands of bytes by integer division, so 2500 bytes reports "2" and
                // 999 reports "0"; a missing body reports "-1".
                hashMap.put(dataLenKey, String.valueOf(downloadResult.originalData != null ? downloadResult.originalData.length / 1000 : -1L));
                // Success uses the same test as UpgradeHelper: status "200", a non-empty body and,
                // when an MD5 is expected, a matching digest.
                hashMap.put(resultKey, UpgradeHelper.isDownloadFailed(downloadTask) ? failedValue : SUCCEED);
                hashMap.put(retryKey, String.valueOf(downloadTask.secondaryUrlUsed));
                getStatsSink().onStats();
            }
        }
    }

    public static void reportUnzip(BundleInfo bundleInfo) {
        if (bundleInfo != null) {
            Map hashMap = new HashMap();
            fillCommonParams(hashMap, null);
            hashMap.put(evActionKey, unzipEvent);
            hashMap.put(bundleNameKey, bundleInfo.getName());
            hashMap.put(bundleVersionKey, bundleInfo.getVersion());
            getStatsSink().onStats();
        }
    }

    /**
     * Unlike the other reports this skips fillCommonParams, so it records no network type or URL.
     * It takes the product from the fetcher's getPrd rather than from UpgradeConfig.
     */
    public static void reportUpdateStart() {
        Map hashMap = new HashMap();
        hashMap.put(evCategoryKey, trafficValue);
        hashMap.put(productKey, UCacheGlobals.fetcher.getPrd());
        hashMap.put(evActionKey, updateStartEvent);
        getStatsSink().onStats();
    }

    public static void reportUpdateResult(final UpgradeRequest upgradeRequest) {
        if (upgradeRequest != null) {
            if (upgradeRequest.mResponse != null) {
                Map hashMap = new HashMap();
                fillCommonParams(hashMap, upgradeRequest.getRequestUrl());
                hashMap.put(evActionKey, updateEvent);
                hashMap.put(KEY_COST, String.valueOf(System.currentTimeMillis() - upgradeRequest.mStartTime));
                hashMap.put(statusCodeKey, upgradeRequest.mResponse.mErrCode);
                // Counts as succeeded only when the response error code equals the code of
                // UPGRADE_SUCCESS; every other code is reported as failed.
                hashMap.put(resultKey, UpgradeErrorCode.UPGRADE_SUCCESS.getErrorCode() == upgradeRequest.mResponse.mErrCode ? SUCCEED : failedValue);
                fillUpgradeExtras(hashMap, upgradeRequest);
                getStatsSink().onStats();
            }
        }
    }

    /**
     * Adds the value of the first cutpeak key-value in the response meta, then the number of
     * bundle items. Any exception ends the filling without notice, so a failure while reading the
     * meta also leaves out the count.
     */
    private static void fillUpgradeExtras(Map<String, String> map, UpgradeRequest upgradeRequest) {
        try {
            for (KeyValue keyValue : upgradeRequest.mResponse.mResponseMeta.keyValues) {
                if (cutpeakKey.equals(keyValue.getKey())) {
                    map.put(cutpeakKey, keyValue.getValue());
                    break;
                }
            }
            List bundleItems = upgradeRequest.mResponse.getBundleItems();
            if (bundleItems != null) {
                map.put(countKey, String.valueOf(bundleItems.size()));
            }
        } catch (Exception e) {
        }
    }

    private static void fillCommonParams(Map<String, String> map, String url) {
        map.put(evCategoryKey, trafficValue);
        map.put(productKey, UpgradeConfig.getTargetProduct());
        map.put(networkKey, String.valueOf(NetworkUtil.getNetworkType()));
        if (url != null) {
            map.put(KEY_URL, url);
            map.put(KEY_HOST, UrlUtil.getHostFromUrl(url));
            try {
                map.put(pathKey, new URL(url).getPath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
}
