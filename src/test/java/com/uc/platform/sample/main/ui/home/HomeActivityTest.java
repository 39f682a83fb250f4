/*
 * Checks HomeActivity in three ways: its four-page ViewPager and its BottomNavigationView select
 * each other, two back presses are needed to leave, and the settings tab's list starts seven tool
 * screens. setUp points the JVM's HTTP proxy at a MockWebServer that answers the first request
 * with 404. It also gives NetConfig an OkHttpClient whose dispatcher runs on
 * FeedsTabTest.MainThread, registers the main ARouter group, and resets the bar's static
 * selectedIndex before building the activity. tearDown destroys the activity, removes the proxy
 * properties and stops the server.
 */
package com.uc.platform.sample.main.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$main;
import com.belnotec.ddlearn.R;
import com.uc.platform.account.AccountActivity;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.net.NetConfig;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;
import com.uc.platform.sample.deploy.DeployTestActivity;
import com.uc.platform.sample.feeds.FeedsTabTest;
import com.uc.platform.sample.main.ui.settings.SettingsFragment;
import com.uc.platform.sample.toolbox.channel.ChannelTestActivity;
import com.uc.platform.sample.toolbox.cms.CmsActivity;
import com.uc.platform.sample.toolbox.debug.DebugInfoActivity;
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardActivity;
import com.uc.platform.sample.toolbox.upgrade.UpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Home: the four tabs in a pager kept in step with the bottom bar, the settings tab's entries, and
 * back twice to leave. The feeds tab's requests go to a local server through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final MockWebServer server = new MockWebServer();
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The single 404 is queued before start, for the feeds tab's request.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        // With these process-wide proxy properties, plain-http connections go to the local server
        // whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().mApplication = app;
        // as boot's RetrofitInitTask does; the feed's answers come on the main thread, as on Android
        NetConfig.sContext = app;
        NetConfig.okHttpClient = new OkHttpClient.Builder().dispatcher(new Dispatcher(new FeedsTabTest.MainThread())).build();
        ARouter.init(app);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$main());
        // selectedIndex is static, so a tab chosen in an earlier test would carry over unless it
        // is reset to the first tab here.
        BottomNavigationView.selectedIndex = 0;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets main-thread work queued during setup finish before the tests read views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // The properties are process-wide, so they are removed to keep them out of other test
        // classes.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void tabsFollowTheBarAndTheBarFollowsTheTabsBackTwiceLeaves() {
        HomeActivity home = controller.get();
        BottomNavigationView bar = home.findViewById(R.id.navigation_view);
        ViewPager pager = (ViewPager) home.getSupportFragmentManager().findFragmentById(R.id.pager_container).getView();
        assertEquals(4, bar.getChildCount());
        assertEquals(4, pager.getAdapter().getCount());

        // Bar to pager: clicking child 2 moves the pager to page 2. Pager to bar: setting page 3
        // updates the static index and moves the selected state from child 2 to child 3.
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, BottomNavigationView.selectedIndex);
        assertTrue(bar.getChildAt(3).isSelected());
        assertFalse(bar.getChildAt(2).isSelected());

        // The first back press leaves the activity running; only the second one finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsTabStartsEachOfItsSevenScreens() {
        HomeActivity home = controller.get();
        ViewPager pager = (ViewPager) home.getSupportFragmentManager().findFragmentById(R.id.pager_container).getView();
        // Page 0 of the pager holds the settings fragment, as the cast shows.
        SettingsFragment settings = (SettingsFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = settings.getView().findViewById(R.id.case_list);
        // RecyclerView creates and binds its view holders only during layout, so without measure
        // and layout at 1080 by 1920, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Class<?>[] screens = {DebugInfoActivity.class, SecurityGuardActivity.class, CmsActivity.class, UpgradeActivity.class,
                AccountActivity.class, ChannelTestActivity.class, DeployTestActivity.class};
        assertEquals(screens.length, list.getAdapter().getItemCount());
        // Each click starts one activity, and getNextStartedActivity hands them back in order, so
        // the screen started from position i must be screens[i].
        for (int i = 0; i < screens.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.case_button).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
