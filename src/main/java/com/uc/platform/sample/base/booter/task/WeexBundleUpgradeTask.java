/*
 * Sets up the bundle cache layer, then upgrades all known Weex bundles off the boot thread. run
 * fills UCacheGlobals, initializes bundle paths, posts an InitTask to the bundle manager's
 * download thread, and asks WeexManager for its bundle infos. That list goes to upgradeBundles on
 * WeexExcuterService, and any bundles that come back upgraded are pushed into WeexManager.
 * UpgradeConfig is the fetcher that supplies fixed identifiers, request properties and the payload
 * cipher.
 */
package com.uc.platform.sample.base.booter.task;

import android.content.Context;

import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.toolbox.channel.ChannelManager;
import com.uc.platform.weex.ucache.NoopHttpCallback;
import com.uc.platform.weex.ucache.WeexHttpClient;
import com.uc.ucache.base.Fetcher;
import com.uc.ucache.bundle.BundleConfig;
import com.uc.ucache.bundle.InitTask;
import com.uc.ucache.bundle.BundleManager;
import com.uc.ucache.global.UCacheGlobals;
import com.uc.ucache.upgrade.HttpPostFetcher;
import com.uc.ucache.upgrade.task.FetchRequest;
import com.uc.ucache.upgrade.model.UpgradeResult;
import com.uc.ucache.util.UCacheLog;
import com.uc.weex.WeexManager;
import com.uc.weex.bundle.JsBundleUpgradeInfo;
import com.uc.weex.ext.upgrade.WeexUpgradeManager;
import com.uc.weex.ext.upgrade.convert.IUpgradeListener;
import com.uc.weex.utils.WeexExcuterService;
import com.ucweb.common.util.CommonUtil;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.util.List;

public final class WeexBundleUpgradeTask extends BootTask {
    /**
     * Created on the first upgradeBundles call and reused afterwards. It is only touched from
     * tasks run on WeexExcuterService.
     */
    private WeexUpgradeManager upgradeManager;

    public WeexBundleUpgradeTask(int taskId) {
        super(taskId, "WeexBundleUpgradeTask");
    }

    private void upgradeInBackground(List list) {
        WeexExcuterService.getInstance().execute(() -> upgradeBundles(list));
    }

    private void upgradeBundles(List list) {
        if (upgradeManager == null) {
            upgradeManager = new WeexUpgradeManager();
            // Both listener callbacks do nothing. Results are handled by the callback passed to
            // upgradeByBundleInfoList instead.
            upgradeManager.setListener(new IUpgradeListener() {
                @Override
                public final void onUpgradeFinish(JsBundleUpgradeInfo bundleInfo, UpgradeResult upgradeResult) {
                }

                @Override
                public final void onUpgradeFinish(List<JsBundleUpgradeInfo> list, UpgradeResult upgradeResult) {
                }
            });
        }
        upgradeManager.upgradeByBundleInfoList(list, null, (bundleList, upgradeResult) -> applyUpgradedBundles(bundleList, upgradeResult), true);
    }

    /**
     * A null or empty result means nothing was upgraded, so WeexManager is left as it is.
     * Otherwise the whole list is handed over with the flag true.
     */
    private static void applyUpgradedBundles(List list, UpgradeResult upgradeResult) {
        if (list != null && !list.isEmpty()) {
            WeexManager.getInstance().updateBundle(list, true);
        }
    }

    @Override
    public final void run() {
        Context applicationContext = CommonUtil.getApplicationContext();
        WeexHttpClient weexHttpClient = new WeexHttpClient();
        UpgradeConfig upgradeConfig = new UpgradeConfig();
        NoopHttpCallback noopHttpCallback = new NoopHttpCallback();
        // The globals are assigned before paths are initialized and before the InitTask is posted.
        // The bundle manager's setup is therefore queued with the HTTP client, fetcher, stats sink
        // and context already set.
        UCacheGlobals.bundleManager = weexHttpClient;
        UCacheGlobals.fetcher = upgradeConfig;
        UCacheGlobals.statsSink = noopHttpCallback;
        UCacheGlobals.sContext = applicationContext;
        BundleConfig.initPaths(applicationContext);
        BundleManager manager = BundleManager.getInstance();
        UCacheLog.log("init UCacheBundleManager", "");
        // InitTask runs on the download thread's handler, so run returns without waiting for it.
        // The bundle info request below does not wait for it either.
        manager.downloadThread.mHandler.post(new InitTask(manager));
        WeexManager.getInstance().getAllBundleInfos(list -> upgradeInBackground(list));
    }

    /**
     * Fixed request configuration for the upgrade fetcher. getPrd, getVer, getBid and getPfid
     * return literals, and createCipher wraps EncryptHelper for both encryption and decryption.
     */
    public final class UpgradeConfig extends HttpPostFetcher {
        @Override
        public final String getPrd() {
            return "ddlearn";
        }

        @Override
        public final String getVer() {
            return "1.4.8.1035";
        }

        @Override
        public final String getBid() {
            return "37101";
        }

        @Override
        public final String getPfid() {
            return "10000";
        }

        @Override
        public final String getProperty(String key) {
            // Keys bmode, btype and sn return an empty string, while any key not listed returns
            // null, so callers see two distinct no-value results.
            switch (key) {
                case "bmode":
                case "btype":
                case "sn":
                    return "";
                case "ch":
                    return ChannelManager.getCh();
                case "bseq":
                    return "210702165603";
                case "sver":
                case "child_ver":
                    return "didirelease";
                case "lang":
                    return "zh-cn";
                case "utdid":
                    return UTDevice.getUtdid(CommonUtil.getApplicationContext());
                default:
                    return null;
            }
        }

        @Override
        public final Fetcher.PayloadCipher createCipher() {
            return new Fetcher.PayloadCipher() {
                @Override
                public final byte[] encrypt(byte[] bytes) {
                    return EncryptHelper.encrypt(bytes);
                }

                @Override
                public final byte[] decrypt(byte[] bytes) {
                    return EncryptHelper.decrypt(bytes);
                }
            };
        }

        /**
         * Fetch errors are ignored here.
         */
        @Override
        public final void onError(Throwable e) {
        }

        @Override
        public final Fetcher.FetchResponse fetch(String bundleName, FetchRequest request, byte[] context) throws IOException {
            return super.fetch(bundleName, request, context);
        }
    }
}
