/*
 * Shares a web page to the WECHAT platform under Robolectric, where the target app is absent. It
 * checks that a registered ShareListener receives exactly one failure mentioning not installed,
 * and that a share_result failure line is logged under the UT tag.
 */
package com.uc.share.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.uc.share.sdk.base.TargetScene;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.core.watcher.ShareListener;
import com.uc.share.sdk.core.watcher.WatcherRegistry;
import com.uc.share.sdk.model.ShareContent;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyAppInfo;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareSdkTest {

    @Test
    public void wechatShareFailsAsNotInstalledAndIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // The app-info array is empty, so no third-party platform is configured for the SDK.
        ThirdpartySocialSdk.init(app, new ThirdpartyAppInfo[0]);
        ShareSdk.init(app);
        final List<ShareThirdPlatformError> errors = new ArrayList<>();
        ShareListener watcher = new ShareListener() {
            @Override
            public void onShareFail(String task, ShareType type, ThirdpartyPlatform platform, ThirdpartySDKConfig config, ShareThirdPlatformError error) {
                errors.add(error);
            }

            @Override
            public void onShareSuccess(String task, ShareType type, ThirdpartyPlatform platform, ThirdpartySDKConfig config) {
            }
        };
        // The watcher is registered with the global WatcherRegistry. onShareFail fills errors,
        // which is read right after share returns, so the failure must be reported synchronously.
        WatcherRegistry.register(watcher);

        ShareContent.Builder builder = new ShareContent.Builder();
        builder.title = "title";
        builder.content = "text";
        builder.contentType = "shareWebPage";
        builder.shareUrl = "https://example.com/page";
        builder.scene = TargetScene.WECHAT_FRIEND;
        ShareSdk.share(ThirdpartyPlatform.WECHAT, builder.build());

        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getErrorMessage().contains("not installed"));
        boolean reported = false;
        // ShadowLog keeps what android.util.Log received, so the statistics line can be found by
        // its tag. Any one item containing both words is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            reported |= item.msg.contains("share_result") && item.msg.contains("fail");
        }
        assertTrue(reported);
    }
}
