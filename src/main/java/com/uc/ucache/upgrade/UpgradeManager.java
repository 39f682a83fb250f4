/*
 * Turns a finished upgrade request into a list of UpgradeInfo objects and hands it to a caller's
 * callback on the Android main thread. UpgradeTaskListener holds the callback and the manager,
 * whose handler does the posting. onTaskFinish matches response bundles against the modules named
 * in the request and copies each bundle's fields. It then reports the update result to statistics.
 */
package com.uc.ucache.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.uc.ucache.bundle.BundleInfo;
import com.uc.ucache.bundle.Callback2;
import com.uc.ucache.bundle.UpgradeInfo;
import com.uc.ucache.global.UCacheGlobals;
import com.uc.ucache.upgrade.convert.UpgradeConverter2;
import com.uc.ucache.upgrade.model.BundleItem;
import com.uc.ucache.upgrade.model.ModuleParam;
import com.uc.ucache.upgrade.model.UpgradeMeta;
import com.uc.ucache.upgrade.task.TaskListener;
import com.uc.ucache.upgrade.task.UpgradeRequest;
import com.uc.ucache.util.StatsReporter;
import com.uc.ucache.util.UpgradeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UpgradeManager {
    UpgradeConverter2 converter = UCacheGlobals.upgradeConverter;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * thread finishes the task.
     */
    Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static final class UpgradeTaskListener implements TaskListener {
        private Callback2<List<UpgradeInfo>> callback;
        private List<BundleInfo> bundleInfos;
        private UpgradeManager manager;

        public UpgradeTaskListener(UpgradeManager upgradeManager, Callback2<List<UpgradeInfo>> callback2, List<BundleInfo> list) {
            this.manager = upgradeManager;
            this.callback = callback2;
            this.bundleInfos = list;
        }

        @Override
        public final void onTaskFinish(UpgradeRequest upgradeRequest) {
            List list;
            String url;
            // A missing request, response or bundle list yields a null list, which the callback
            // still receives, so callers must handle null as well as an empty list.
            if (upgradeRequest == null || upgradeRequest.mResponse == null || upgradeRequest.mResponse.getBundleItems() == null) {
                list = null;
            } else {
                Map hashMap = new HashMap();
                UpgradeMeta upgradeMeta = upgradeRequest.mRequestMeta;
                if (upgradeMeta != null) {
                    // Keyed by module name; a repeated name keeps the last ModuleParam, which only
                    // matters for the presence check below.
                    for (ModuleParam moduleParam : upgradeMeta.modules) {
                        hashMap.put(moduleParam.getName(), moduleParam);
                    }
                }
                // Items keep the response's order. For example, a request for modules a and b
                // answered with items a and c yields two infos, and only c is flagged
                // pre-download.
                list = new ArrayList();
                List bundleItems = upgradeRequest.mResponse.getBundleItems();
                if (bundleItems != null) {
                    Iterator it = bundleItems.iterator();
                    while (it.hasNext()) {
                        BundleItem bundleItem = (BundleItem) it.next();
                        String name = bundleItem.getName();
                        url = bundleItem.getUrl();
                        UpgradeInfo upgradeInfo = new UpgradeInfo(name, url);
                        upgradeInfo.mVersion = bundleItem.getVersion();
                        upgradeInfo.mSecBundleUrl = bundleItem.getSecBundleUrl();
                        upgradeInfo.mMd5 = bundleItem.getMd5();
                        upgradeInfo.responseType = bundleItem.responseType;
                        upgradeInfo.mBundleType = UpgradeHelper.getBundleType(bundleItem);
                        upgradeInfo.extraParams = UpgradeHelper.toParamMap(bundleItem);
                        // Bundles that were not requested are only downloaded ahead of time
                        if (((ModuleParam) hashMap.get(name)) == null) {
                            upgradeInfo.mIsPreDownload = true;
                        }
                        list.add(upgradeInfo);
                    }
                }
            }
            UpgradeManager upgradeManager = this.manager;
            final Callback2 callback2 = this.callback;
            final List upgradeInfos = list;
            if (callback2 != null) {
                // The callback runs later on the main thread, so it may fire after
                // reportUpdateResult below has already run. With no callback the list is built and
                // dropped.
                upgradeManager.mUiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback2.onResult(upgradeInfos);
                    }
                });
            }
            // Runs on the thread that finished the task; the reporter itself skips a null request
            // or response.
            StatsReporter.reportUpdateResult(upgradeRequest);
        }
    }
}
