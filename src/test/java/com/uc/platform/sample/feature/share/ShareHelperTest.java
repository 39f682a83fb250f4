package com.uc.platform.sample.feature.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.share.sdk.ShareSdk;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.core.watcher.ShareListener;
import com.uc.share.sdk.core.watcher.WatcherRegistry;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyAppInfo;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void systemChooserClipboardAndWechatThroughTheShareSdk() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().mApplication = app;
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();

        // The source url wins over the content.
        assertTrue(ShareHelper.share("System", "T", "content", "https://example.com/a", null));
        Intent chooser = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(ShareHelper.share("copy", null, "text only", null, null));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("text only", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(ShareHelper.share("Copy", null, "", null, null));

        ThirdpartySocialSdk.init(app, new ThirdpartyAppInfo[0]);
        ShareSdk.init(app);
        final List<String> failures = new ArrayList<>();
        WatcherRegistry.register(new ShareListener() {
            @Override
            public void onShareFail(String task, ShareType type, ThirdpartyPlatform platform, ThirdpartySDKConfig config, ShareThirdPlatformError error) {
                failures.add(platform + ": " + error.getErrorMessage());
            }

            @Override
            public void onShareSuccess(String task, ShareType type, ThirdpartyPlatform platform, ThirdpartySDKConfig config) {
            }
        });
        assertTrue(ShareHelper.share("Weixin", "T", "text", null, null));
        assertEquals(1, failures.size());
        assertTrue(failures.get(0), failures.get(0).startsWith("WECHAT") && failures.get(0).contains("not installed"));
        assertFalse(ShareHelper.share("QQ", "T", "text", null, null));
    }
}
