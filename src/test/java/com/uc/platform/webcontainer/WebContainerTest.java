/*
 * Boots the web container the way the app's start does, with the activity tracker, ARouter with
 * the webcontainer route group added by hand, the service registry binding WebContainerBridge to
 * WebContainerImpl, and WebHost, then opens pages through the bridge against a local
 * MockWebServer. openPage turns the intent the route starts into a WebViewActivity, or, when no
 * intent is started, returns the latest activity onto which the page was pushed as another
 * fragment. page finds the WebView in the top fragment. The tests cover loading with the JS
 * bridge, URL scheme handling, closing windows, back, full-screen video, JS API registration and
 * event broadcast.
 */
package com.uc.platform.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$webcontainer;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.ShellJsInterface;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.nezha.WebHost;
import com.uc.nezha.plugin.jsbridge.ShellBridgePlugin;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The web container screen, opened through its route as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Every controller built in a test, starting with the BaseActivity from setUp, so tearDown can
     * destroy them all.
     */
    private final List<ActivityController<? extends BaseActivity>> activities = new ArrayList<>();
    private WebContainerBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Started before each test; page URLs come from server.url and are shut down in tearDown.
        server.start();
        // as the app's start does: tracker, router (group registered by hand: no dex scan), services, boot tasks 16/17
        ActivityTracker.getInstance().mApplication = app;
        // ARouter's init compares the app's version name, which the test manifest does not give
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // Must follow setting versionName above, since init reads it.
        ARouter.init(app);
        // Without a dex scan the webcontainer route group is unknown to ARouter until it is added
        // here.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$webcontainer());
        ServiceManager2.getInstance().appContext = app;
        // The binding has to exist before getService is called below, or the bridge lookup has no
        // implementation to build.
        ServiceRegistry.InstanceHolder.getInstance().register(WebContainerBridge.class, WebContainerImpl.class);
        WebHost.start();
        bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
        // the screen pages are opened from (the activity stack outlives a test: this makes it current)
        activities.add(Robolectric.buildActivity(BaseActivity.class).setup());
    }

    @After
    public void tearDown() throws Exception {
        // Controllers are destroyed in the order they were built, the setUp activity first.
        for (ActivityController<? extends BaseActivity> activity : activities) {
            activity.pause().stop().destroy();
        }
        server.shutdown();
    }

    /** openPage → route → WebViewActivity showing the fragment (or pushed onto the one showing). */
    private WebViewActivity openPage(String url) {
        // When a WebViewActivity is already showing, the page is pushed onto it and no new intent
        // is started.
        bridge.openPage(url);
        // getNextStartedActivity consumes the intent, so a null here means this openPage started
        // no activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            activities.add(Robolectric.buildActivity(WebViewActivity.class, intent).setup());
        }
        // Lets pending fragment transactions commit before the page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The last controller is either the activity just built or the one the page was pushed
        // onto.
        return (WebViewActivity) activities.get(activities.size() - 1).get();
    }

    private static android.webkit.WebView page(WebViewActivity activity) {
        // The fragment in android.R.id.content is the top page; its R.id.container view holds the
        // WebView that WebHost.host returns.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return WebHost.host((ViewGroup) top.getView().findViewById(R.id.container));
    }

    @Test
    public void openPageLoadsTheUrlWithTheJsBridge() {
        String url = server.url("/page.html").toString();
        android.webkit.WebView page = page(openPage(url));

        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page must carry the shell bridge under the name "UCShellJava".
        assertTrue(shadowOf(page).getJavascriptInterface("UCShellJava") instanceof ShellJsInterface);
    }

    @Test
    public void webSchemesStayInThePageOtherSchemesGoToAnApp() {
        android.webkit.WebView page = page(openPage(server.url("/page.html").toString()));
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

        // A URL from the same server and a javascript: URL both return false, so the WebView loads
        // them itself and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(page, WebHost.request(server.url("/next.html").toString())));
        assertFalse(client.shouldOverrideUrlLoading(page, WebHost.request("javascript:void(0)")));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A tel: URL returns true and leaves the WebView as a browsable ACTION_VIEW intent
        // carrying that URL.
        assertTrue(client.shouldOverrideUrlLoading(page, WebHost.request("tel:10086")));
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tel:10086", out.getDataString());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void closingAWindowPopsItsPageOrFinishesWithTheLast() {
        WebViewActivity activity = openPage(server.url("/a.html").toString());
        // The second openPage returns the same activity, showing the page was pushed as a fragment
        // rather than given a new screen.
        assertSame(activity, openPage(server.url("/b.html").toString()));
        android.webkit.WebView top = page(activity);

        // Closing the top window pops its fragment, leaving one entry on the back stack, and
        // destroys its WebView.
        shadowOf(top).getWebChromeClient().onCloseWindow(top);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(top).wasDestroyCalled());

        android.webkit.WebView last = page(activity);
        // Closing the only remaining page finishes the activity.
        shadowOf(last).getWebChromeClient().onCloseWindow(last);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAPageDestroysItsWebView() {
        WebViewActivity activity = openPage(server.url("/a.html").toString());
        openPage(server.url("/b.html").toString());
        android.webkit.WebView top = page(activity);

        // Back pops b.html's fragment and destroys its WebView while a.html stays.
        activity.onBackPressed();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(shadowOf(top).wasDestroyCalled());
    }

    @Test
    public void fullscreenVideoCoversTheScreenAndBackHidesIt() {
        WebViewActivity activity = openPage(server.url("/video.html").toString());
        android.webkit.WebView page = page(activity);
        View video = new View(activity);
        AtomicBoolean hidden = new AtomicBoolean();

        // The custom view must be attached to the window's decor view with a sensor-landscape
        // request; the callback records when the page is told it was hidden.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> hidden.set(true));
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Back first hides the custom view and calls the callback instead of leaving the screen.
        activity.onBackPressed();
        assertNull(video.getParent());
        assertTrue(hidden.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstRegistrationOfAnApiNameWins() {
        JsSdkHandlerFactory first = () -> null;
        // The first call carries an empty second element and the second call a different factory
        // for the same name.
        bridge.dispatchJsCall(new String[] {"test.first", ""}, first);
        bridge.dispatchJsCall(new String[] {"test.first"}, () -> null);

        // The registry is read directly, so the check sees exactly which factory each name maps
        // to.
        Map<String, JsSdkHandlerFactory> handlers = JsSdkManager.getInstance().handlerRegistry.getHandlers();
        // The first factory stays bound to "test.first"; the later one does not replace it, and
        // the empty element is not registered as a name.
        assertSame(first, handlers.get("test.first"));
        assertFalse(handlers.containsKey(""));
    }

    @Test
    public void sendEventReachesEveryLivePage() throws Exception {
        FrameLayout one = new FrameLayout(app);
        FrameLayout two = new FrameLayout(app);
        // Two hosts on separate parents with ShellBridgePlugin and no activity, so the event is
        // not tied to any screen.
        WebHost.open(one, ShellBridgePlugin.class);
        WebHost.open(two, ShellBridgePlugin.class);

        bridge.sendEvent("UCEVT_Test", new JSONObject("{\"k\":1}"));
        for (FrameLayout parent : new FrameLayout[] {one, two}) {
            // Only the script's start, up to the JSON detail, is compared for each host.
            assertTrue(shadowOf(WebHost.host(parent)).getLastEvaluatedJavascript()
                    .startsWith("var _ucEvent = new CustomEvent('UCEVT_Test', {detail:{\"k\":1},"));
        }
    }
}
