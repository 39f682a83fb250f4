/*
 * Follows fragment navigation from FrameworkFacade through ARouter to the hosting activity: a
 * fragment that names a host activity starts that activity, which shows it from the intent, while
 * a fragment without one is pushed into the current BaseActivity. The test registers two fragment
 * routes by hand, then launches, pushes, pops back to an existing fragment with new arguments and
 * presses back, idling the main looper after each step so fragment transactions have committed
 * before they are checked.
 */
package com.uc.platform.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * FrameworkFacade.launchFragment/navigateFragment → FragmentRouter → ARouter → host BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentRouterTest {
    public static class HostActivity extends BaseActivity {
    }

    public static class StartActivity extends BaseActivity {
    }

    /** Hosted by HostActivity. */
    public static class PageFragment extends BaseFragment {
        /**
         * The arguments passed to beforePopBackStackTo when the back stack is popped back to this
         * fragment.
         */
        Bundle poppedTo;

        @Override
        public Class getHostActivity() {
            return HostActivity.class;
        }

        @Override
        public void beforePopBackStackTo(Bundle args) {
            poppedTo = args;
        }
    }

    /** No host: pushed into the current BaseActivity. */
    public static class DetailFragment extends BaseFragment {
    }

    /**
     * Builds a one-entry Bundle whose k value tells the test which call's arguments arrived.
     */
    private static Bundle args(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("k", value);
        return bundle;
    }

    @Test
    public void fragmentsOpenInTheirHostAndPopBack() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().mApplication = app;
        ARouter.init(app);
        // Registers the two fragment routes directly instead of through a generated route group,
        // both in the fw group.
        ARouter.getInstance().addRouteGroup(atlas -> {
            atlas.put("/fw/page", RouteMeta.build(RouteType.FRAGMENT, PageFragment.class, "/fw/page", "fw", null, -1, Integer.MIN_VALUE));
            atlas.put("/fw/detail", RouteMeta.build(RouteType.FRAGMENT, DetailFragment.class, "/fw/detail", "fw", null, -1, Integer.MIN_VALUE));
        });
        FrameworkFacade facade = new FrameworkFacade();
        Looper looper = Looper.getMainLooper();

        // From another activity the page starts its host, which picks it up from the intent.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        facade.launchFragment("/fw/page", args("1"));
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the start activity leaves the host as the only resumed activity once it is set
        // up.
        start.pause();
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class, intent).setup();
        shadowOf(looper).idle();
        FragmentManager fm = host.get().getSupportFragmentManager();
        PageFragment page = (PageFragment) fm.findFragmentById(android.R.id.content);
        assertEquals("1", page.getBundleArguments().getString("k"));
        // The page arrives as the single back-stack entry, carrying the arguments given to
        // launchFragment.
        assertEquals(1, fm.getBackStackEntryCount());

        // Mode 0 pushes; mode 2 pops back to the page already there.
        facade.launchFragment("/fw/detail", null);
        shadowOf(looper).idle();
        assertTrue(fm.findFragmentById(android.R.id.content) instanceof DetailFragment);
        assertEquals(2, fm.getBackStackEntryCount());
        facade.navigateFragment("/fw/page", args("2"));
        shadowOf(looper).idle();
        // Popping back hands the new arguments to the existing page through beforePopBackStackTo
        // rather than creating a new instance.
        assertEquals("2", page.poppedTo.getString("k"));
        assertSame(page, fm.findFragmentById(android.R.id.content));
        assertEquals(1, fm.getBackStackEntryCount());

        // Back pops the pushed fragment, then finishes the host.
        facade.launchFragment("/fw/detail", null);
        shadowOf(looper).idle();
        // The first back press pops the detail fragment; the second, with one entry left, finishes
        // the host.
        host.get().onBackPressed();
        assertSame(page, fm.findFragmentById(android.R.id.content));
        assertFalse(host.get().isFinishing());
        host.get().onBackPressed();
        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();
        start.stop().destroy();
    }
}
