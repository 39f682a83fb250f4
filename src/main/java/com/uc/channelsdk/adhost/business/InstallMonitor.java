/*
 * Watches package-added broadcasts and, when the installed package matches the current target app,
 * reports the install, stops listening and tries to open that app. The receiver and the monitoring
 * flag must stay in step: stopMonitoring unregisters only while monitoring is true, so any code
 * that registers the receiver must also set the flag. A matching install and the timeout task both
 * clear targetApp, so later broadcasts for the same package are ignored. startTargetApp chooses
 * how the app is opened, and a start report is sent only when it returns true.
 */
package com.uc.channelsdk.adhost.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.uc.channelsdk.adhost.model.TargetAppInfo;
import com.uc.channelsdk.base.request.TaskExecutor;
import com.uc.channelsdk.base.stat.StatManager;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 该类用于监听应用安装成功回调，调起安装后的应用
 */
public final class InstallMonitor {

    /**
     * One receiver object for the monitor's lifetime, so unregisterReceiver in stopMonitoring gets
     * the same instance that was registered.
     */
    public final PackageAddedReceiver receiver;
    /**
     * The app whose install is awaited; while it is null every package-added broadcast is ignored.
     */
    public TargetAppInfo targetApp;
    public Context context;
    // 是否正在监听安装事件
    public boolean monitoring = false;
    public final TaskExecutor executor;
    /**
     * Clears the target and stops listening when run; onReceive removes it through ThreadManager
     * on a match, so it does not fire after a completed install.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.d("ChannelSDK", "installation monitor time out");
            targetApp = null;
            stopMonitoring();
        }
    };

    /**
     * Guarded by the flag because Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    public final void stopMonitoring() {
        if (!monitoring) {
            return;
        }
        context.unregisterReceiver(receiver);
        monitoring = false;
    }

    public InstallMonitor(Context context) {
        this.context = context;
        this.receiver = new PackageAddedReceiver();
        this.executor = new TaskExecutor(0);
    }

    public class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A sticky broadcast delivered at registration describes a past event, not a fresh
            // install, so it is skipped.
            if (this.isInitialStickyBroadcast()) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String pkgName = null;
                if (intent != null && intent.getData() != null) {
                    // Package broadcasts carry a package: URI, so the scheme-specific part is the
                    // bare package name.
                    pkgName = intent.getData().getSchemeSpecificPart();
                }
                if (StringUtils.isEmpty(pkgName)) {
                    return;
                }
                // Only the awaited package passes; installs of other apps leave the monitor
                // running.
                if (targetApp == null || !StringUtils.equals(targetApp.packageName, pkgName)) {
                    return;
                }

                // 检测到安装
                StatManager.StatSender reporter = AdBusiness.InstanceHolder.instance.analytics.sender;
                // The install event goes to the sender directly and only when it is enabled, while
                // the start event below goes through analytics.report.
                if (reporter.enabled) {
                    HashMap<String, String> installParams = new HashMap<>();
                    installParams.put("tgt_pkg", pkgName);
                    reporter.send("ad_sdk", "c_il_fh", installParams);
                }
                // Listening stops and the pending timeout is removed before launching, so the
                // timeout no longer fires for this install.
                stopMonitoring();
                ThreadManager.removeRunnable(timeoutTask);

                // The launch report holds the deep link, the package and whether an extra link
                // exists, e.g. us_mk_dl is "false" when extraLink is null or empty; ivk_tp is
                // always "0" here.
                if (startTargetApp(targetApp)) {
                    TargetAppInfo startedApp = targetApp;
                    HashMap<String, String> startParams = new HashMap<>();
                    if (startedApp != null) {
                        startParams.put("dp_lk", startedApp.deepLink);
                        startParams.put("tgt_pkg", startedApp.packageName);
                        startParams.put("us_mk_dl", String.valueOf(!StringUtils.isEmpty(startedApp.extraLink)));
                    }
                    startParams.put("ivk_tp", "0");
                    AdBusiness.InstanceHolder.instance.analytics.report("c_st_ap", startParams);
                }
                // Cleared whether or not the launch worked, so each target is acted on once.
                targetApp = null;
            }
        }
    }

    /**
     * Tries three routes in order and returns true at the first that starts an activity: the deep
     * link restricted to the target package, then the host link as an ACTION_VIEW intent, then,
     * only when launchOnFallback is set, the package's launcher intent. Each link is checked with
     * queryIntentActivities first, so a link nothing handles falls through to the next route. Any
     * exception, a null targetApp included, is logged and gives false.
     */
    public final boolean startTargetApp(TargetAppInfo targetApp) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent pageIntent;
            List<ResolveInfo> resolveInfoList;
            if (!StringUtils.isEmpty(targetApp.deepLink)) {
                //使用 DeepLinK
                pageIntent = new Intent();
                pageIntent.setData(Uri.parse(targetApp.deepLink));
                pageIntent.setPackage(targetApp.packageName);
                // Android requires NEW_TASK to start an activity from a non-Activity Context,
                // which the held context may be.
                pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resolveInfoList = pm.queryIntentActivities(pageIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    //可以跳转
                    Logger.d("ChannelSDK", "start target application by DeepLink");
                    context.startActivity(pageIntent);
                    return true;
                }
            }

            if (!StringUtils.isEmpty(targetApp.hostLink)) {
                //使用宿主应用自有的链接
                pageIntent = new Intent();
                pageIntent.setAction(Intent.ACTION_VIEW);
                pageIntent.setData(Uri.parse(targetApp.hostLink));
                pageIntent.setPackage(targetApp.packageName);
                //注意此处增加 flag
                pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resolveInfoList = pm.queryIntentActivities(pageIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    //可以跳转
                    Logger.d("ChannelSDK", "start target application by host own link");
                    context.startActivity(pageIntent);
                    return true;
                }
            }

            // Last resort; getLaunchIntentForPackage returns null when the package has no launcher
            // activity, and then the method returns false.
            if (targetApp.launchOnFallback) {
                pageIntent = pm.getLaunchIntentForPackage(targetApp.packageName);
                if (pageIntent != null) {
                    context.startActivity(pageIntent);
                    Logger.d("ChannelSDK", "start target application launcher page");
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logException("TAG", "start activity error ", e);
        }
        return false;
    }

}
