/*
 * Checks how a Weex page is opened and where its JavaScript bundle is loaded from. The first test
 * posts the Home URL through the WeexEventListener service into a running WeexActivity. It then
 * reads the fragment in the content container, its presenter's page and the page's config, and
 * waits until that page has rendered and been attached. The second test walks the bundle lookup
 * with a MockWebServer: a page with no local copy is fetched remotely, a downloaded copy
 * registered through updateBundle is then used without another request, and a 404 ends with
 * WebViewActivity being started. Sources are compared as a JsBundleSource ordinal plus one, and a
 * source of 0 means none has been set yet.
 */
package com.uc.platform.weex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$webcontainer;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.uc.platform.sample.WeexActivity;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.webcontainer.WebContainerImpl;
import com.uc.platform.webcontainer.WebViewActivity;
import com.uc.platform.weex.WeexPageConfigs;
import com.uc.platform.weex.event.WeexEventListener;
import com.uc.platform.weex.host.NavigatorHost;
import com.uc.platform.weex.stats.WeexPageListener;
import com.uc.weex.WeexManager;
import com.uc.weex.WeexTestEnv;
import com.uc.weex.bundle.JsBundleSource;
import com.uc.weex.bundle.JsBundleUpgradeInfo;
import com.uc.weex.page.PageConfig;
import com.uc.weex.page.WeexPage;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A Weex page opened as the app opens Home, and where its bundle comes from. */
@RunWith(RobolectricTestRunner.class)
public class WeexFragmentTest {
    // WeexPageLauncher.open's Home url
    private static final String HOME = "https://www.portal.example/?uc_wx_page_name=bbdweex&uc_wx_used_dp=0"
            + "&uc_wx_is_update=1&uc_wx_disable_rotate=true#uc_wx_init_params={\"entry\":\"inner\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A page counts as rendered only when its root view holds exactly one child and that child is
     * Weex's WXFrameLayout; any other child count, including zero before rendering, gives false.
     */
    private static boolean rendered(WeexPage page) {
        return ((ViewGroup) page.getView()).getChildCount() == 1 && ((ViewGroup) page.getView()).getChildAt(0) instanceof WXFrameLayout;
    }

    @Test
    public void homeOpensTheBbdweexPageFromItsBuiltInBundle() throws Exception {
        WeexTestEnv.start(app);
        ActivityController<WeexActivity> host = Robolectric.buildActivity(WeexActivity.class).setup();
        Bundle args = new Bundle();
        args.putString("url", HOME);
        // The url travels in a Bundle under the key "url"; idling the main looper afterwards runs
        // the work that this event posts.
        ServiceManager2.getInstance().getService(WeexEventListener.class).onEvent(args);
        shadowOf(Looper.getMainLooper()).idle();

        // The page's fragment is looked up in android.R.id.content, the activity's content
        // container.
        WeexFragment fragment = (WeexFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        final WeexPage page = fragment.getPresenter().mWeexPage;
        assertEquals("bbdweex", page.getConfig().getPageName());
        // The options nest as uc, then params, then entry; "inner" comes from the JSON in the Home
        // URL's uc_wx_init_params fragment.
        assertEquals("inner", ((Map) ((Map) page.getConfig().getOptions().get("uc")).get("params")).get("entry"));
        // Rendering is not finished when this line is reached, so the condition is polled; a
        // non-null parent shows the fragment has attached the page's view.
        WeexTestEnv.await(() -> rendered(page) && page.getView().getParent() != null);
        // bbdweex is expected to come from the built-in asset, so the source is
        // SOURCE_LOCAL_ASSET's ordinal plus one.
        assertEquals(JsBundleSource.SOURCE_LOCAL_ASSET.ordinal() + 1, page.getConfig().getSource());
        // NavigatorHost keys navigators by the page's instance id, and the navigator found here
        // must point back to this same page object.
        assertSame(page, NavigatorHost.getInstance().getNavigator(page.getInstanceId()).page);

        // leaving the screen destroys the page and drops its navigator
        host.pause().stop().destroy();
        assertTrue(page.isDestroyed());
        assertNull(NavigatorHost.getInstance().getNavigator(page.getInstanceId()));
    }

    @Test
    public void bundleComesFromTheDownloadedCopyElseTheAssetElseTheUrlAndAFailedPageFallsBackToTheWeb() throws Exception {
        WeexTestEnv.start(app);
        MockWebServer server = new MockWebServer();
        // MockWebServer answers requests in queue order, so the first request gets the script body
        // and the second gets the 404 meant for the missing page.
        server.enqueue(new MockResponse().setBody("// remote page"));
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/pages/remote.js?uc_wx_page_name=remotepage").toString();

        final WeexPage remote = WeexManager.getInstance().createPage(app, WeexPageConfigs.createPageConfig(app, url));
        WeexTestEnv.await(() -> rendered(remote));
        assertEquals(JsBundleSource.SOURCE_REMOTE_URL.ordinal() + 1, remote.getConfig().getSource());
        // The request path keeps the query string, uc_wx_page_name included, exactly as written in
        // the url.
        assertEquals("/pages/remote.js?uc_wx_page_name=remotepage", server.takeRequest().getPath());

        // a downloaded copy wins over the url
        File dir = Files.createTempDirectory("remotepage").toFile();
        // The downloaded copy is a directory holding main.js, and its path goes into mLocalPath.
        Files.write(new File(dir, "main.js").toPath(), "// downloaded page".getBytes("UTF-8"));
        JsBundleUpgradeInfo downloaded = new JsBundleUpgradeInfo();
        downloaded.mName = "remotepage";
        downloaded.mVersion = "1.0.0.2";
        downloaded.mLocalPath = dir.getPath();
        // Registers the downloaded copy for the page name remotepage, so the next page built from
        // the same url can resolve its bundle locally.
        WeexManager.getInstance().updateBundle(Collections.singletonList(downloaded), false);
        final WeexPage local = WeexManager.getInstance().createPage(app, WeexPageConfigs.createPageConfig(app, url));
        WeexTestEnv.await(() -> rendered(local));
        assertEquals(JsBundleSource.SOURCE_LOCAL_FILE.ordinal() + 1, local.getConfig().getSource());
        // The count stays at 1 because the second page never reached the server, which leaves the
        // queued 404 for the missing page.
        assertEquals(1, server.getRequestCount());

        // no bundle anywhere: the original url opens in the web container
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$webcontainer());
        ServiceRegistry.InstanceHolder.getInstance().register(WebContainerBridge.class, WebContainerImpl.class);
        ActivityController<WeexActivity> host = Robolectric.buildActivity(WeexActivity.class).setup();
        String missing = server.url("/pages/missing.js?uc_wx_page_name=missing").toString();
        PageConfig config = WeexPageConfigs.createPageConfig(app, missing);
        final WeexPage failed = WeexManager.getInstance().createPage(app, config);
        // The WeexPageListener is attached to the failed page; the web activity asserted below is
        // expected once the failure has been handled.
        failed.setListener(new WeexPageListener(app, null, failed));
        // Waits until the config records a source other than 0, then idles the main looper so any
        // work posted by the failure handling runs before the checks.
        WeexTestEnv.await(() -> config.getSource() != 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A 404 for the url is recorded as SOURCE_REMOTE_URL_EMPTY plus one.
        assertEquals(JsBundleSource.SOURCE_REMOTE_URL_EMPTY.ordinal() + 1, config.getSource());
        // getNextStartedActivity returns the oldest intent started from the application that no
        // earlier call has consumed.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        host.pause().stop().destroy();
        server.shutdown();
    }
}
