/*
 * Listens to the render lifecycle of a Weex page, times its milestones and collects the results in
 * statParams. That map is sent once as the "t1t3detail" event from onPause or onDestroy. Times use
 * SystemClock.uptimeMillis relative to createTime (set in onCreatePage), to bizStartTime when
 * bizStarted is true, or to renderStartTime (set in onStartRender). Every task goes through
 * runOrDefer, which runs it at once unless bizStarted is true; otherwise it is queued until
 * onBizFirstScreen drains the queue. onStartRender also records each instance's bundle name and
 * version in the shared BundleInfoStore.
 */
package com.uc.platform.weex.stats;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.weex.bundle.Config;
import com.uc.weex.bundle.JsBundle;
import com.uc.weex.bundle.JsBundleInfo;
import com.uc.weex.bundle.JsBundleSource;
import com.uc.weex.page.IRenderListener;
import com.uc.weex.page.WeexPage;

import java.util.HashMap;
import java.util.Map;

public final class PageStatsListener implements IRenderListener {

    private String mPageName;

    /**
     * Keyed by event name, so a repeated callback queues only its first task. The queue is emptied
     * by onBizFirstScreen.
     */
    protected HashMap<String, Runnable> pendingTasks = new HashMap<>();

    /**
     * Controls two things: which time base the timings use, and whether runOrDefer queues tasks.
     */
    private boolean bizStarted;

    private long bizFirstScreenTime;

    private long createTime;

    private long bizStartTime;

    private long renderStartTime;

    /**
     * Makes reportDetail send at most once per render. onCreatePage and onStartRender reset it.
     */
    private boolean reported;

    private boolean firstLaunch = true;

    /**
     * Collects the detail event across callbacks: c1, c2, c4, w_t1, w_t2, w_wt, w_ins, w_dns and
     * the bundle params. No shown code clears it, so a value from an earlier render stays until it
     * is overwritten.
     */
    private HashMap<String, String> statParams = new HashMap<>();
    
    @Override
    public final void onCreatePage(String pageName, WeexPage weexPage) {
        // Resetting reported here lets the next pause or destroy send a fresh detail report.
        reported = false;
        mPageName = pageName;
        createTime = SystemClock.uptimeMillis();
        // source falls back to 0 when the page has no config. The same rule applies in the other
        // callbacks.
        int source = weexPage.getConfig() != null ? weexPage.getConfig().getSource() : 0;

        final HashMap<String, String> params = new HashMap<>();
        params.put("app_id", mPageName);
        params.put("source", String.valueOf(source));

        runOrDefer("onCreatePage", new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * app_id comes from the page name stored by onCreatePage, so it is null if that callback has
     * not run yet. app_ver is added only when info is non-null.
     */
    private HashMap<String, String> buildBaseParams(final JsBundleInfo info) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("app_id", mPageName);
        params.put("uc_weex_ver", Config.JS_REL_CURR_VER);
        if (info != null) {
            params.put("app_ver", info.getVersion());
        }
        return params;
    }

    @Override
    public final void onStartRender(final JsBundleInfo bundleInfo, final WeexPage weexPage) {
        reported = false;
        // Remember which bundle the page instance renders.
        if (BundleInfoStore.sInstance == null) {
            BundleInfoStore.sInstance = new BundleInfoStore();
        }
        BundleInfoStore store = BundleInfoStore.sInstance;
        String instanceId = weexPage.getInstanceId();
        if (!TextUtils.isEmpty(instanceId) && bundleInfo != null) {
            Map<String, Bundle> bundleInfos = store.mBundleInfos;
            Bundle bundle;
            if (bundleInfo == null) {
                bundle = null;
            } else {
                bundle = new Bundle();
                bundle.putString("bundle-name", bundleInfo.getName());
                bundle.putString("bundle-version", bundleInfo.getVersion());
            }
            bundleInfos.put(instanceId, bundle);
        }

        // This is the time base for w_wt in onFirstView.
        renderStartTime = SystemClock.uptimeMillis();
        int source = weexPage.getConfig() != null ? weexPage.getConfig().getSource() : 0;
        final HashMap<String, String> params = buildBaseParams(bundleInfo);
        params.put("source", String.valueOf(source));
        runOrDefer("onStartRenderc_app_pv", new Runnable() {
            @Override
            public void run() {
            }
        });
        statParams.put("c4", firstLaunch ? "1" : "0");
        // These bundle keys, including w_tm, are replaced again when report merges fresh base
        // params. As a result, w_tm in the sent event is the send time.
        statParams.putAll(BundleReporter.buildBundleParams(bundleInfo));

        final HashMap<String, String> pvuvParams = new HashMap<>();

        // The pvuv event carries an empty caller map, so it holds only the base bundle params.
        runOrDefer("onStartRenderpvuv", new Runnable() {
            @Override
            public void run() {
                BundleReporter.report("pvuv", bundleInfo, pvuvParams);
            }
        });
    }

    @Override
    public final void onFirstView(final JsBundleInfo bundleInfo, WeexPage weexPage) {
        final String bizType = weexPage.getInstance().getWXPerformance().bizType;
        // Example: a createTime of 1000 and a first view at 1450 give w_t1 = "450".
        final long t1 = SystemClock.uptimeMillis() - getStartTime();
        final int source = weexPage.getConfig() != null ? weexPage.getConfig().getSource() : 0;
        runOrDefer("onFirstView_t1", new Runnable() {
            @Override
            public void run() {
            }
        });
        // wt is measured from the start of rendering, not from page creation. If onStartRender has
        // not run, renderStartTime is still 0 and wt equals the full uptime.
        final long wt = SystemClock.uptimeMillis() - renderStartTime;

        runOrDefer("onFirstView_t_app_t_only", new Runnable() {
            @Override
            public void run() {

            }
        });
        // c1 holds the JS template size taken from the instance's performance data.
        statParams.put("c1", String.valueOf(weexPage.getInstance().getWXPerformance().JSTemplateSize));
        statParams.put("w_t1", String.valueOf(t1));
        statParams.put("w_wt", String.valueOf(wt));
        final HashMap<String, String> bizParams = buildBaseParams(bundleInfo);
        bizParams.put("source", String.valueOf(source));
        runOrDefer("onFirstView_biz", new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public final void onFirstScreen(final JsBundleInfo bundleInfo, final WeexPage weexPage) {
        // Uses the same base as t1, so w_t2 minus w_t1 is the time between first view and first
        // screen.
        final long t2 = SystemClock.uptimeMillis() - getStartTime();
        final int source = weexPage.getConfig() != null ? weexPage.getConfig().getSource() : 0;
        statParams.put("w_t2", String.valueOf(t2));

        runOrDefer("onFirstScreen", new Runnable() {
            @Override
            public void run() {
                weexPage.getInstance().getWXPerformance();
            }
        });
    }

    @Override
    public final void onBizFirstScreen(JsBundleInfo bundleInfo, WeexPage weexPage) {
        // Measured from bizFirstScreenTime when bizStarted is true, otherwise from page creation.
        final long biz_t1 = SystemClock.uptimeMillis() - (bizStarted ? bizFirstScreenTime : createTime);
        if (weexPage.getConfig() != null) {
            weexPage.getConfig().getSource();
        }
        statParams.put("w_ins", String.valueOf(biz_t1));
        weexPage.getInstance().getWXPerformance();

        // Queued tasks run in HashMap iteration order, not the order they were queued. The queue
        // is then cleared so no task runs twice.
        if (pendingTasks.size() <= 0) {
            return;
        }

        for (Runnable runnable : pendingTasks.values()) {
            runnable.run();
        }
        pendingTasks.clear();
    }

    /**
     * Sends statParams as "t1t3detail". w_dns holds the performance interactionTime. The page-name
     * fallback for w_bid survives the merge, because buildBundleParams sets w_bid only for a
     * non-null bundle.
     */
    private void reportDetail(JsBundleInfo bundleInfo, WeexPage page) {
        if (reported) {
            return;
        }
        reported = true;
        long interactionTime = page.getInstance().getWXPerformance().interactionTime;
        statParams.put("w_dns", String.valueOf(interactionTime));
        if (bundleInfo == null) {
            statParams.put("w_bid", mPageName);
        }
        BundleReporter.report("t1t3detail", bundleInfo, statParams);
        if (page.getConfig() != null) {
            page.getConfig().getSource();
        }
        page.getInstance().getWXPerformance();
    }

    @Override
    public final void onDestroy(JsBundleInfo bundleInfo, WeexPage weexPage) {
        // While business timing is on and bizFirstScreenTime is still below 1, the detail report
        // is skipped.
        if (bizStarted && bizFirstScreenTime < 1) {
            return;
        }
        reportDetail(bundleInfo, weexPage);
    }

    @Override
    public final void onPause(JsBundleInfo bundleInfo, WeexPage weexPage) {
        // The same guard as onDestroy. Whichever of pause or destroy runs first sends the report,
        // and the reported flag suppresses the second.
        if (bizStarted && bizFirstScreenTime < 1) {
            return;
        }
        reportDetail(bundleInfo, weexPage);
    }

    @Override
    public final void onBundleLoaded(final JsBundleInfo bundleInfo, final JsBundle bundle, final JsBundleSource source) {
        final HashMap<String, String> params = buildBaseParams(bundleInfo);
        final String bundleSource, sourceMsg;
        // Maps the load source to a short tag and a message. Sources not listed give empty strings
        // for both.
        switch (source) {
            case SOURCE_LOCAL_ASSET:
            case SOURCE_ASSET_URL:
                bundleSource = "asset";
                sourceMsg = "内置包";
                break;
            case SOURCE_FILE_URL:
                bundleSource = "file";
                sourceMsg = "SD卡包";
                break;
            case SOURCE_REMOTE_URL:
                bundleSource = "remote";
                sourceMsg = "远程URL下载";
                break;
            case SOURCE_LOCAL_FILE:
                bundleSource = "local";
                sourceMsg = "本地缓存";
                break;
            case SOURCE_REMOTE_URL_EMPTY:
                bundleSource = "remote-url-empty";
                sourceMsg = "";
                break;
            case SOURCE_REMOTE_URL_EMPTY_ERROR_ENCODE:
                bundleSource = "remote-url-empty-err-encode";
                sourceMsg = "";
                break;
            case SOURCE_REMOTE_URL_EMPTY_ERROR_ENCRYPT:
                bundleSource = "remote-url-empty-err-encrypt";
                sourceMsg = "";
                break;
            case SOURCE_REMOTE_URL_EMPTY_ERROR_NET:
                bundleSource = "remote-url-empty-err-net";
                sourceMsg = "";
                break;
            case SOURCE_REMOTE_URL_EMPTY_ERROR_DECRYPT:
                bundleSource = "remote-url-empty-err-decrypt";
                sourceMsg = "";
                break;
            case SOURCE_REMOTE_URL_EMPTY_ERROR_DECODE:
                bundleSource = "remote-url-empty-err-decode";
                sourceMsg = "";
                break;
            case SOURCE_LOCAL_EMPTY:
                bundleSource = "local-empty";
                sourceMsg = "";
                break;
            default:
                bundleSource = "";
                sourceMsg = "";
                break;
        }
        params.put("bundle_source", bundleSource);
        // The same tag also goes into the detail report as c2.
        statParams.put("c2", bundleSource);
        runOrDefer("onBundleLoadedWPK", new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // w_succ is "1" only for the asset, file and local tags. For example,
                // SOURCE_REMOTE_URL gives "remote" and w_succ "0", and every empty or error source
                // also reports "0".
                boolean succ = "asset".equals(bundleSource) || "file".equals(bundleSource) || "local".equals(bundleSource);
                params.put("msg", String.format("命中%s", sourceMsg));
                params.put("w_succ", succ ? "1" : "0");
                params.put("category", "203");
                BundleReporter.report("jssdkidx", bundleInfo, params);
            }
        });
        // "1" when the bundle is null or its main module is null or empty.
        params.put("bundle_empty", TextUtils.isEmpty(bundle == null ? null : bundle.getMainModule()) ? "1" : "0");
        runOrDefer("onBundleLoaded", new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    // Internal.
    private long getStartTime() {
        // The time base for w_t1 and w_t2.
        return bizStarted ? bizStartTime : createTime;
    }

    // Runs the task at once, or queues it (once per key) until onBizFirstScreen while business timing is active.
    private void runOrDefer(String key, Runnable runnable) {
        if (!bizStarted) {
            runnable.run();
            return;
        }
        // A later task with the same key is dropped, so the first queued task is the one kept.
        if (pendingTasks.containsKey(key)) {
            return;
        }
        pendingTasks.put(key, runnable);
    }
}
