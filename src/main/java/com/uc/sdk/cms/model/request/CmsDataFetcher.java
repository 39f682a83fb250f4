/*
 * Builds and sends the open-cms query that fetches CMS data, turning device, app and user fields
 * from the config into URL parameters. fetchData checks connectivity on the calling thread and
 * hands the rest to a background executor. There, fetchReal assembles the URL, wraps the caller's
 * callback with timing and stats reporting, and submits a CmsRequest to the builder's executor.
 * Every request carries the same tag, so while one fetch is pending in the shared executor,
 * further ones are dropped.
 */
package com.uc.sdk.cms.model.request;

import android.os.Build;

import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CmsConfigManager;
import com.uc.sdk.cms.core.CmsCore;
import com.uc.sdk.cms.data.CmsDataManager;
import com.uc.sdk.cms.ut.CmsStats;
import com.uc.sdk.cms.ut.UtdidHelper;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.NetworkUtils;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ThreadUtils;

import java.util.Map;
import java.util.Set;

public final class CmsDataFetcher {

    /**
     * Records whether the most recent fetchData call found no network; the next call that finds a
     * connection resets it to false.
     */
    public boolean networkUnavailable = false;
    /**
     * Latched to true the first time a missing utdid schedules a retry. Nothing here clears it, so
     * this instance schedules at most one retry.
     */
    boolean retryScheduled = false;

    public final void fetchData(final String sumInfo, final ResponseCallback callback) {
        // When offline, the attempt is only reported to stats as "-1". The callback is never
        // invoked, so the caller receives no completion signal.
        if (!NetworkUtils.isNetworkConnected(CmsCore.Holder.getInstance().getContext())) {
            Logger.e("request CMSData skip, network not available.");
            networkUnavailable = true;
            CmsStats.Holder.getInstance();
            CmsStats.statRequest("-1");
            return;
        }

        networkUnavailable = false;
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                CmsDataFetcher.this.fetchReal(sumInfo, callback);
            }
        });
    }

    private void fetchReal(String sumInfo, ResponseCallback callback) {
        OpenCmsUrlBuilder urlBuilder = new OpenCmsUrlBuilder();
        if (urlBuilder.baseUrl != null) {
            urlBuilder.baseUrl = urlBuilder.baseUrl + "/open-cms";
        }
        if (StringUtils.isNotEmpty(sumInfo)) {
            urlBuilder.appendParam("sum_info", sumInfo);
        }
        String utdId = UtdidHelper.getUtdid();
        if (StringUtils.isNotEmpty(utdId)) {
            urlBuilder.appendParam("utdid", utdId);
        } else {
            Logger.e("enUtdid is invalid");
            // schedule a single retry of the fetch after 5 seconds
            if(!retryScheduled) {
                retryScheduled = true;
                Logger.d("wait 5s retry fetch data.");
                CmsDataManager dataManager = CmsDataManager.getInstance();
                // Removing any queued message 1 first keeps a single delayed retry on the
                // manager's handler. The current fetch still continues, just without a utdid
                // parameter.
                dataManager.getHandler().removeMessages(1);
                dataManager.getHandler().sendMessageDelayed(dataManager.mHandler.obtainMessage(1), 5000L);
            }
        }

        urlBuilder.appendParam("fr", "android").
                appendParam("brand", Build.BRAND).
                appendParam("model", Build.MODEL).
                appendParam("pro_ver", "1");

        String prd = CmsConfigManager.getInstance().product;
        urlBuilder.appendParam("prd", prd);

        String pfid = CmsConfigManager.getInstance().packageName;
        urlBuilder.appendParam("pfid", pfid);

        String ver = CmsConfigManager.getInstance().ver;
        if (StringUtils.isNotEmpty(ver)) {
            urlBuilder.appendParam("ver", ver);
        }

        String sver = CmsConfigManager.getInstance().subVer;
        if (StringUtils.isNotEmpty(sver)) {
            urlBuilder.appendParam("sver", sver);
        }

        CMSConfig config = CmsConfigManager.getInstance().getConfig();
        String uid = config.getUserId();
        if (StringUtils.isNotEmpty(uid)) {
            urlBuilder.appendParam("uid", uid);
        }
        String prov = config.getProv();
        if (StringUtils.isNotEmpty(prov)) {
            urlBuilder.appendParam("prov", prov);
        }
        String city = config.getCity();
        if (StringUtils.isNotEmpty(city)) {
            urlBuilder.appendParam("city", city);
        }
        String ip = config.getIp();
        if (StringUtils.isNotEmpty(ip)) {
            urlBuilder.appendParam("ip", ip);
        }

        String isp = config.getIsp();
        if (StringUtils.isNotEmpty(isp)) {
            urlBuilder.appendParam("isp", isp);
        }


        String bid = config.getBid();
        if (StringUtils.isNotEmpty(bid)) {
            urlBuilder.appendParam("bid", bid);
        }
        String channel = config.getChannel();
        if (StringUtils.isNotEmpty(channel)) {
            urlBuilder.appendParam("ch", channel);
        }

        String netType = config.getNetType();
        if (StringUtils.isNotEmpty(netType)) {
            urlBuilder.appendParam("net_type", netType);
        }

        String rom = config.getRom();
        if (StringUtils.isNotEmpty(rom)) {
            urlBuilder.appendParam("rom", rom);
        }

        appendExtraInfo(urlBuilder, config);

        // Start time for the cost stat; the reported cost runs from here to the success callback.
        final long currentTimeMillis = System.currentTimeMillis();
        // A constant tag makes every fetch equal under CmsRequest.equals, which lets the executor
        // reject a second fetch while one is still pending.
        urlBuilder.mTag = "request_cms_tag";

        String url = urlBuilder.baseUrl;
        if (!urlBuilder.baseUrl.endsWith("?")) {
            url += "?";
        }

        if (urlBuilder.queryParams != null) {
            String params = urlBuilder.queryParams.toString();
            // appendParam prefixes every pair with "&", so the first one is stripped. For example,
            // base ".../open-cms" plus "&fr=android&brand=X" becomes
            // ".../open-cms?fr=android&brand=X".
            if (params.startsWith("&")) {
                params = params.substring(1);
            }
            url += params;
            // URLEncoder already turns spaces in values into "+", but keys are appended raw, so
            // this catches spaces left in keys, such as extra-info keys.
            url = url.replace(" ", "%20");
            Logger.d("<-url->" + url);
        }

        CmsRequest request = new CmsRequest(url, urlBuilder.executor, urlBuilder.mTag);

        // Wraps the caller's callback: the caller, which may be null, is notified first, and then
        // the outcome is reported to stats.
        ResponseCallback listener = new ResponseCallback() {
            @Override
            public final void onSuccess(String data) {
                long time = System.currentTimeMillis() - currentTimeMillis;
                if (callback != null) {
                    callback.onSuccess(data);
                }

                CmsStats.Holder.getInstance();
                CmsStats.statRequest("0");
                Logger.d("request cost: " + time);
                CmsStats.Holder.getInstance().statCost("net_req", time);
            }


            @Override
            public final void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }

                CmsStats.Holder.getInstance();
                // The stat value is the code and message joined together, e.g. -4 and "response is
                // empty." give "-4response is empty.".
                CmsStats.statRequest(errCode+errMsg);
            }

        };
        request.callbacks.add(listener);
        // With the default HttpRequestExecutor, the HTTP call runs synchronously on this
        // background thread, so the callbacks also fire here.
        request.executor.execute(request);
    }

    /**
     * Appends each extra-info pair whose key and value are both non-empty, in the map's iteration
     * order. A key matching a built-in name such as uid is added as a second parameter, not
     * substituted.
     */
    static void appendExtraInfo(OpenCmsUrlBuilder builder, CMSConfig config) {
        Map<String, String> map = config.getExtraInfo();
        if (map != null && !map.isEmpty()) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> item : set) {
                if (item != null) {
                    String key = item.getKey();
                    String value = item.getValue();
                    if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                        builder.appendParam(key, value);
                    }
                }
            }
        }
    }
}
