/*
 * Creates ActivateRequest objects wired to the shared listeners, to install-state flags and to
 * itself. It also holds the session state that ActivateRequest.deliverResult reads and updates: a
 * server token in sessionToken, the hasSession flag and the task queue for the follow-up
 * PostInfoRequest.
 */
package com.uc.channelsdk.activate;

import android.content.Context;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.view.ChannelBackHandler;
import com.uc.channelsdk.data.Bridge;
import com.uc.channelsdk.install.check.InstallStateChecker;
import com.uc.channelsdk.base.request.AppConfig;
import com.uc.channelsdk.base.request.JsonModels;
import com.uc.channelsdk.base.request.TaskExecutor;

/**
 * 请求工厂，负责创建激活请求并准备请求数据。
 */
public final class ActivateRequestFactory implements ActivateRequest.Callback2 {

    public static boolean sInitialized = false;

    public boolean hasSession = false;
    public String sessionToken;
    public final InstallStateChecker statsCollector;
    public Bridge.ResultCallback listener;
    public ChannelBackHandler lifecycleListener;

    public Context context;
    public TaskExecutor requestQueue;

    public ActivateRequestFactory(Context context) {
        this.context = context;
        this.statsCollector = new InstallStateChecker(context);
        this.requestQueue = new TaskExecutor(1);
    }

    public final ActivateRequest buildRequest(int type, boolean silent) {
        // Uses the context from AppConfig rather than this factory's context.
        ActivateRequest request = new ActivateRequest(AppConfig.AppConfigHolder.getInstance().mContext, type, silent);

        request.resultListener = listener;
        request.lifecycleListener = lifecycleListener;

        JsonModels.ExtraRecord stats = new JsonModels.ExtraRecord();
        // Each install-state flag is sent as "1" or "0" in the request's extra record.
        stats.isCover = statsCollector.isUpgrade() ? "1" : "0";
        stats.isNew = statsCollector.isFirstInstall() ? "1" : "0";
        stats.isEmptyRetry = (InstallStateChecker.isDeferredInstall()) ? "1" : "0";

        request.record = stats;
        request.requestFactory = this;

        String utdid = ChannelConfig.Holder.instance.get("utdid");
        // Example: utdid "u1" at millisecond 1700 gives "u11700"; a null utdid gives a "null"
        // prefix.
        request.sessionToken = utdid + System.currentTimeMillis();
        return request;
    }
}
