/*
 * Each share gets a task name share_N from a process-wide counter, resolves its ShareType from the
 * content, builds the text and calls ThirdpartySocialSdk.share. Success, failure and cancel are
 * all forwarded to the ShareListener proxy from WatcherRegistry under that task name, with a
 * cancel reported as a failure. init creates and registers a single ShareResultReporter the first
 * time; share itself does not check that init ran.
 */
package com.uc.share.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.core.watcher.ShareListener;
import com.uc.share.sdk.core.watcher.ShareResultReporter;
import com.uc.share.sdk.core.watcher.WatcherRegistry;
import com.uc.share.sdk.model.ShareContent;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares content through the social SDK; every result goes to the registered ShareListener
 * watchers under the share's task name.
 */
public final class ShareSdk {
    /**
     * WatcherRegistry holds watchers weakly, so the reporter is kept here.
     */
    private static ShareResultReporter sReporter;
    /**
     * AtomicInteger keeps task names unique when shares start on several threads; the first name
     * is share_1.
     */
    private static final AtomicInteger sTaskSeq = new AtomicInteger();

    public static synchronized void init(Application application) {
        // Later calls keep the first reporter, so it is never registered twice.
        if (sReporter == null) {
            sReporter = new ShareResultReporter();
            WatcherRegistry.register(sReporter);
        }
        ShareLog.info("ShareSdk", "init");
    }

    public static void share(ThirdpartyPlatform platform, ShareContent content) {
        final String taskName = "share_" + sTaskSeq.incrementAndGet();
        // An unknown or null contentType falls back to TEXT, which skips the web-page branch
        // below.
        final ShareType shareType = ShareType.fromContentType(content.contentType);
        ShareLog.info("ShareSdk", String.format("share, taskName:%s, platform:%s, content:%s", taskName, platform.getThirdpartyName(), content));
        String text = content.content;
        // A web page goes out as its text followed by the link.
        if (shareType == ShareType.WEB_PAGE && !TextUtils.isEmpty(content.shareUrl)) {
            // Example: text Look and url u give "Look u"; empty text gives just u.
            text = TextUtils.isEmpty(text) ? content.shareUrl : text + " " + content.shareUrl;
        }
        // If the social SDK has not been initialized, onFailed runs synchronously inside this call
        // with code -1.
        ThirdpartySocialSdk.share(platform, content.title, text, new ThirdpartySocialSdk.Listener() {
            @Override
            public void onSuccess(ThirdpartyPlatform p, ThirdpartySDKConfig config, String result) {
                WatcherRegistry.getProxy(ShareListener.class).onShareSuccess(taskName, shareType, p, config);
            }

            @Override
            public void onFailed(ThirdpartyPlatform p, ThirdpartySDKConfig config, int code, String message) {
                // The int code becomes a string, so code 2 is reported as errorCode "2".
                WatcherRegistry.getProxy(ShareListener.class).onShareFail(taskName, shareType, p, config,
                        new ShareThirdPlatformError(String.valueOf(code), message));
            }

            @Override
            public void onCancel(ThirdpartyPlatform p, ThirdpartySDKConfig config) {
                // A cancel goes out as a failure with code cancel, so watchers can tell it apart
                // only by the error code.
                WatcherRegistry.getProxy(ShareListener.class).onShareFail(taskName, shareType, p, config,
                        new ShareThirdPlatformError("cancel", "share canceled"));
            }
        });
    }
}
