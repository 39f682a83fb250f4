/*
 * Installs Tinker with UpgradePatchResultService as the handler of patch results, then keeps
 * polling the upgrade service for a patch component and hands each downloaded patch file to
 * Tinker. install must run before initUpgrade or patchComponent, because it stores the abi that
 * becomes part of the component name. initUpgrade builds one UpgradeManager. Its check listener
 * retries failed checks at once and forwards results to config.callback, and its download listener
 * passes finished files to TinkerInstaller. The first check runs after one checkInterval on the
 * normal thread pool, and each run schedules the next.
 */
package com.uc.tinker.upgrade;

import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.uc.platform.base.log.PlatformLog;
import com.uc.tinker.upgrade.service.UpgradePatchResultService;
import com.uc.upgrade.api.ComponentParam;
import com.uc.upgrade.api.DownloadListener;
import com.uc.upgrade.api.UpgradeInfo;
import com.uc.upgrade.api.UpgradeListener;
import com.uc.upgrade.api.UpgradeManager;
import com.uc.upgrade.api.UpgradeParam;
import com.uc.upgrade.sdk.ComponentInfo;
import com.uc.util.base.thread.ThreadPoolHelper;

import java.io.File;
import java.util.Map;

/**
 * 热修入口: install 安装 Tinker(补丁结果交给 UpgradePatchResultService),
 * initUpgrade 之后每隔 checkInterval 向升级服务查询一次补丁组件, 有新补丁时静默下载并交给 Tinker
 */
public final class TinkerUpgrade {
    private static final String TAG = "TinkerUpgrade";
    /** 升级服务中补丁组件名的前缀, 后接 abi */
    static final String PATCH_COMPONENT = "tinker_patch_";
    /**
     * Set only by install and read by patchComponent each time a request is built, so the next
     * check uses the abi from the latest install call; before install the name ends in "null".
     */
    private static String sAbi;

    public static void install(ApplicationLike applicationLike, String abi) {
        sAbi = abi;
        TinkerInstaller.install(applicationLike, UpgradePatchResultService.class);
    }

    public static void initUpgrade(ApplicationLike applicationLike, final UpgradeConfig config) {
        final Context context = applicationLike.getApplication();
        final UpgradeManager manager = new UpgradeManager();
        manager.silentDownload = true;
        manager.componentListener = new UpgradeListener() {
            // Counts consecutive failed checks across scheduled runs. It is reset only when the
            // retries run out or when a check returns components; onCheckSucceeded leaves it as it
            // is.
            private int failures;

            @Override
            public void onCheckSucceeded(UpgradeParam requestParam, UpgradeInfo result) {
                if (config.callback != null) {
                    config.callback.onCheckSucceeded(requestParam, result);
                }
            }

            @Override
            public void onCheckFailed(UpgradeParam requestParam, int errCode, String errMsg) {
                // 失败时立即重试, 最多 retryCount 次
                if (failures++ < config.retryCount) {
                    // Retries with the same param immediately, with no delay. With retryCount 2,
                    // failures goes 0 to 1 and 1 to 2 on two retries, then 2 < 2 is false, so
                    // config.callback only sees the third consecutive failure.
                    manager.checkUpgrade(requestParam);
                    return;
                }
                // Restores the full retry budget for the next scheduled check.
                failures = 0;
                if (config.callback != null) {
                    config.callback.onCheckFailed(requestParam, errCode, errMsg);
                }
            }

            @Override
            public void onComponentsChecked(UpgradeParam requestParam, Map<String, UpgradeInfo> result) {
                failures = 0;
                if (config.callback != null) {
                    config.callback.onComponentsChecked(requestParam, result);
                }
            }
        };
        manager.downloadCallback = new DownloadListener() {
            @Override
            public void onDownloadProgress(UpgradeInfo info, File downloadFile, float progress) {
            }

            @Override
            public void onDownloadComplete(UpgradeInfo info, File downloadFile) {
                // Passes the downloaded file's path to Tinker; the outcome of applying it goes to
                // the result service registered in install.
                TinkerInstaller.onReceiveUpgradePatch(context, downloadFile.getAbsolutePath());
            }

            @Override
            public void onDownloadFailed(UpgradeInfo info, int errCode, String errDetails) {
                // A failed download is only logged here.
                PlatformLog.w(TAG, "patch download failed: %d %s", errCode, errDetails);
            }
        };
        // The first check waits one checkInterval. The runnable then re-posts itself with the same
        // delay, so checks repeat, and nothing here stops them.
        ThreadPoolHelper.postDelayed(ThreadPoolHelper.TYPE_NORMAL, new Runnable() {
            @Override
            public void run() {
                // A new UpgradeParam is built on every run, so each check carries the current sAbi
                // in the component name.
                manager.checkUpgrade(buildParam(config));
                ThreadPoolHelper.postDelayed(ThreadPoolHelper.TYPE_NORMAL, this, config.checkInterval);
            }
        }, config.checkInterval);
    }

    /**
     * Type 3 asks for components only, following the sdk's request types. Config fields are
     * renamed on the way: subVersion becomes childVersion, prd becomes productId and appId becomes
     * pfid. The patch component is the only component requested.
     */
    static UpgradeParam buildParam(UpgradeConfig config) {
        UpgradeParam.Builder builder = new UpgradeParam.Builder();
        builder.upgradeType = 3;
        builder.appVersion = config.appVersion;
        builder.childVersion = config.subVersion;
        builder.productId = config.prd;
        builder.pfid = config.appId;
        builder.language = config.language;
        builder.componentsRequest.add(patchComponent(config.appVersion));
        return builder.build();
    }

    /** 补丁组件的请求, 组件名带上 install 时的 abi; 热修部署测试页的检测也用它 */
    public static ComponentInfo patchComponent(String appVersion) {
        ComponentParam.Builder patch = new ComponentParam.Builder();
        // With abi "armeabi-v7a", the name becomes "tinker_patch_armeabi-v7a".
        patch.mName = PATCH_COMPONENT + sAbi;
        // The app version doubles as the patch version, so each request names the installed app
        // build.
        patch.mVersion = appVersion;
        return patch.build();
    }
}
