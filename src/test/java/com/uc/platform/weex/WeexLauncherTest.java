/*
 * Starts the Weex engine through WeexTestEnv.start and checks what the start installs: the app's
 * HTTP, image and JS-exception adapters, its components and modules under their tag names, and
 * NavigatorHost as the host environment. A second test opens Weex pages through the
 * WeexEventListener service and through EventBus messages, counting the fragments on a
 * WeexActivity's back stack after each main-looper idle.
 */
package com.uc.platform.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.uc.platform.sample.WeexActivity;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.weex.component.audio.AudioRecordModule;
import com.uc.platform.weex.component.lottie.LottieComponent;
import com.uc.platform.weex.component.picker.PickerModule;
import com.uc.platform.weex.component.rmb.RmbModule;
import com.uc.platform.weex.component.viedeo.WeexVideoComponent;
import com.uc.platform.weex.event.WeexEventListener;
import com.uc.platform.weex.fragment.WeexFragment;
import com.uc.platform.weex.host.NavigatorHost;
import com.uc.platform.weex.stats.HttpAdapter;
import com.uc.platform.weex.stats.ImgLoaderAdapter;
import com.uc.weex.WeexTestEnv;
import com.uc.weex.component.HostEnvironment;
import com.uc.weex.wxbridge.WXJSExceptionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeexLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps a URL under the "url" key, the bundle shape both the listener and the messages read.
     */
    private static Bundle url(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

    @Test
    public void engineStartInstallsTheAdaptersAndRegistersTheAppsModulesAndComponents() {
        WeexTestEnv.start(app);

        // The adapter setup marks itself finished once the start has run.
        assertTrue(WeexInitializer.getInstance().initAdapter.initFinished);
        assertTrue(WXSDKManager.getInstance().getIWXHttpAdapter() instanceof HttpAdapter);
        assertTrue(WXSDKManager.getInstance().getIWXImgLoaderAdapter() instanceof ImgLoaderAdapter);
        assertTrue(WXSDKManager.getInstance().getIWXJSExceptionAdapter() instanceof WXJSExceptionAdapter);
        assertSame(LottieComponent.class, WXSDKEngine.getComponentClass("uc-lottie"));
        assertSame(WeexVideoComponent.class, WXSDKEngine.getComponentClass("video"));
        assertSame(PickerModule.class, WXSDKEngine.getModuleClass("picker"));
        assertSame(AudioRecordModule.class, WXSDKEngine.getModuleClass("sm-audio-record"));
        assertSame(RmbModule.class, WXSDKEngine.getModuleClass("uc-rmb"));
        // The host environment must be the NavigatorHost singleton itself.
        assertSame(NavigatorHost.getInstance(), HostEnvironment.getInstance());
    }

    /** The pages opened here are the built-in bbdweex: no remote bundle is fetched. */
    @Test
    public void weexUrlsOpenTheWeexScreenOtherUrlsAreLeftToTheWebContainer() {
        WeexTestEnv.start(app);
        // Pages opened below are pushed onto this activity's fragment manager, counted through
        // fragments.
        ActivityController<WeexActivity> host = Robolectric.buildActivity(WeexActivity.class).setup();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        WeexEventListener weex = ServiceManager2.getInstance().getService(WeexEventListener.class);

        // msg_load_url asks Weex first; false leaves the url to the web container
        assertFalse(weex.handleEvent(url("https://www.portal.example/news.html")));
        assertFalse(weex.handleEvent(url("https://www.portal.example/?uc_wx_page_name=")));
        assertTrue(weex.handleEvent(url("https://www.portal.example/?uc_wx_page_name=bbdweex&tab=news")));
        // Commits the fragment transaction the accepted URL queued, so one WeexFragment is on top.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragments.getBackStackEntryCount());
        assertTrue(fragments.findFragmentById(android.R.id.content) instanceof WeexFragment);

        // WeexMessageHandler: the intercept message opens Weex urls only, the open message any
        EventBus.getInstance().dispatchEvent("msg_load_url_intercept_by_weex", url("https://www.portal.example/news.html"));
        EventBus.getInstance().dispatchEvent("msg_load_url_intercept_by_weex", url("https://www.portal.example/?uc_wx_page_name=bbdweex&tab=mine"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragments.getBackStackEntryCount());
        // The open message adds a third page.
        EventBus.getInstance().dispatchEvent("msg_open_weex_url", url("https://www.portal.example/?uc_wx_page_name=bbdweex&tab=course"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragments.getBackStackEntryCount());
        host.pause().stop().destroy();
    }
}
