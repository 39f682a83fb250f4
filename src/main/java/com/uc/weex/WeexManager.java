/*
 * Singleton that owns the live Weex pages and a name-to-bundle map, and reads its settings from
 * WeexEnvironment, so WeexEnvironment.init has to run first. Saved bundle infos are read lazily on
 * the first createPage, getAllBundleInfos or updateBundle call. createPage picks a bundle by page
 * name, updateBundle replaces entries and may save the whole map, and emit walks the page list
 * while pruning destroyed pages.
 */
package com.uc.weex;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.uc.nezha.feature.jssdk.WebViewEventFeature;
import com.uc.platform.base.log.PlatformLog;
import com.uc.ucache.bundle.BundleInfo;
import com.uc.weex.bundle.JsBundleInfo;
import com.uc.weex.bundle.JsBundleUpgradeInfo;
import com.uc.weex.component.HostEnvironment;
import com.uc.weex.component.nav.Navigator;
import com.uc.weex.page.PageConfig;
import com.uc.weex.page.WeexPage;
import com.uc.weex.setting.IStorage;
import com.uc.weex.utils.WeexExcuterService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Weex page layer: starts the engine, creates pages, sends global events to the live pages
 * (and to the web pages, whose JS APIs share the event names), and keeps the downloaded bundles,
 * saved in the storage setting "weex_bundle_infos".
 */
public final class WeexManager {
    private static final String TAG = "WeexManager";
    private static final String KEY_BUNDLES = "weex_bundle_infos";
    private static final WeexManager sInstance = new WeexManager();

    /**
     * A copy-on-write list lets emit remove destroyed pages while it iterates over the same list,
     * from any thread.
     */
    private final List<WeexPage> mPages = new CopyOnWriteArrayList<>();
    /**
     * getAllBundleInfos reads this map on the executor's thread while other methods write it, so
     * it must tolerate concurrent access. Keys are bundle names, the same names createPage looks
     * up.
     */
    private final Map<String, JsBundleInfo> mBundles = new ConcurrentHashMap<>();
    /**
     * Only loadBundles reads or sets this flag, and it does so under its own lock.
     */
    private boolean mBundlesLoaded;

    public interface BundleInfosCallback {
        void onResult(List<JsBundleInfo> bundleInfos);
    }

    public static WeexManager getInstance() {
        return sInstance;
    }

    /**
     * Starts the engine with the adapters of WeexEnvironment, then lets the init adapter register
     * the app's modules and components.
     */
    public void initWeexEngine() {
        // Both values are dereferenced without checks, so WeexEnvironment.init must have been
        // given an init adapter and a config.
        AbstractEngineInitAdapter adapter = WeexEnvironment.sInitAdapter;
        WeexInitConfig config = WeexEnvironment.sConfig;
        adapter.onInitStart();
        WXSDKEngine.initialize(WeexEnvironment.sApplication, new InitConfig.Builder()
                .setHttpAdapter(config.httpAdapter)
                .setImgAdapter(config.imgLoaderAdapter)
                .setJSExceptionAdapter(config.exceptionHandler)
                .build());
        // The outcome starts from whether the engine came up. A failed component registration
        // turns it false, and onWeexInitFinished gets the combined result.
        boolean success = WXSDKEngine.isInitialized();
        try {
            adapter.registerCustomComponent();
        } catch (WXException e) {
            PlatformLog.e(TAG, "register components failed: %s", e);
            success = false;
        }
        adapter.onWeexInitFinished(success);
    }

    /**
     * Creates the page, gives it a navigator and starts loading and rendering its bundle.
     */
    public WeexPage createPage(Context context, PageConfig config) {
        // Loading saved infos first lets a page opened right after start use a downloaded bundle.
        // Without a match, a bare JsBundleInfo holding only the name stands for the built-in
        // asset.
        loadBundles();
        JsBundleInfo bundleInfo = mBundles.get(config.getPageName());
        WeexPage page = new WeexPage(context, config, bundleInfo != null ? bundleInfo : new JsBundleInfo(config.getPageName()));
        // The page is listed before render, so emit reaches it from rendering onward; it leaves
        // the list only when emit finds it destroyed.
        mPages.add(page);
        if (HostEnvironment.getInstance() != null) {
            HostEnvironment.getInstance().setNavigator(page.getInstanceId(), new Navigator(page));
        }
        if (config.getRenderListener() != null) {
            config.getRenderListener().onCreatePage(config.getPageName(), page);
        }
        page.render();
        return page;
    }

    /**
     * Sends a global event; data is a JSON object as text, or a Map. Any thread.
     */
    public void emit(String event, Object data) {
        Map<String, Object> params;
        JSONObject json;
        try {
            if (data instanceof Map) {
                params = (Map<String, Object>) data;
                json = new JSONObject(params);
            } else {
                // Text is parsed twice: by fastjson for the page callbacks and by org.json for the
                // web broadcast. For "{\"a\":1}", both hold a = 1. Text the parsers reject drops
                // the event, while null data gives null params and an empty JSON object.
                params = data == null ? null : JSON.parseObject(String.valueOf(data));
                json = data == null ? new JSONObject() : new JSONObject(String.valueOf(data));
            }
        } catch (RuntimeException | JSONException e) {
            PlatformLog.w(TAG, "emit %s: data is not a JSON object", event);
            return;
        }
        for (WeexPage page : mPages) {
            if (page.isDestroyed()) {
                mPages.remove(page);
            } else {
                page.getInstance().fireGlobalEventCallback(event, params);
            }
        }
        WebViewEventFeature.broadcastEvent(event, json);
    }

    /**
     * Lists the downloaded bundles and the built-in ones (assets weex/*.js) on the page layer's
     * thread.
     */
    public void getAllBundleInfos(final BundleInfosCallback callback) {
        WeexExcuterService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadBundles();
                List<JsBundleInfo> list = new ArrayList<>(mBundles.values());
                try {
                    // A file "home.js" is listed as "home" and other files are skipped. A name
                    // that was already downloaded keeps its downloaded info instead of getting a
                    // built-in duplicate.
                    for (String file : WeexEnvironment.sApplication.getAssets().list("weex")) {
                        String name = file.endsWith(".js") ? file.substring(0, file.length() - 3) : null;
                        if (name != null && !mBundles.containsKey(name)) {
                            list.add(new JsBundleInfo(name));
                        }
                    }
                } catch (IOException e) {
                    // The downloaded bundles are still delivered when the asset folder cannot be
                    // listed.
                    PlatformLog.w(TAG, "no built-in bundles: %s", e);
                }
                callback.onResult(list);
            }
        });
    }

    /**
     * Takes the downloaded bundles (those with a local path) for the pages opened from now on;
     * persist also saves them for the next start.
     */
    public void updateBundle(List<JsBundleUpgradeInfo> list, boolean persist) {
        loadBundles();
        for (JsBundleUpgradeInfo upgradeInfo : list) {
            // Only bundles that finished downloading have a local path; offers that were not
            // fetched are skipped.
            if (upgradeInfo.mLocalPath == null) {
                continue;
            }
            JsBundleInfo info = new JsBundleInfo(upgradeInfo.mName);
            info.setVersion(upgradeInfo.mVersion);
            info.setPath(upgradeInfo.mLocalPath);
            info.setDownloadState(BundleInfo.DL_STATE_UNZIPED);
            info.getDownloadInfo().bundleUrl = upgradeInfo.mUrl;
            info.getDownloadInfo().md5 = upgradeInfo.mMd5;
            mBundles.put(info.getName(), info);
        }
        IStorage storage = storage();
        // Everything in the map is saved, including infos loaded from storage earlier, so the
        // stored list is the full set rather than just this batch.
        if (persist && storage != null) {
            JSONArray array = new JSONArray();
            for (JsBundleInfo info : mBundles.values()) {
                JSONObject json = new JSONObject();
                info.serializeTo(json);
                array.put(json);
            }
            storage.setStringValue(KEY_BUNDLES, array.toString());
        }
    }

    private synchronized void loadBundles() {
        IStorage storage = storage();
        if (mBundlesLoaded || storage == null) {
            return;
        }
        // The flag is set before parsing, so unreadable saved text is not parsed again. With no
        // storage the flag stays false, and a later call retries once storage exists. Entries
        // parsed before a bad one are kept, and a repeated name keeps its last entry.
        mBundlesLoaded = true;
        String saved = storage.getStringValue(KEY_BUNDLES, null);
        if (saved == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JsBundleInfo info = new JsBundleInfo();
                info.parseFrom(array.getJSONObject(i));
                mBundles.put(info.getName(), info);
            }
        } catch (JSONException e) {
            PlatformLog.w(TAG, "saved bundle infos unreadable: %s", e);
        }
    }

    private static IStorage storage() {
        return WeexEnvironment.sConfig == null ? null : WeexEnvironment.sConfig.storage;
    }
}
