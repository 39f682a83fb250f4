/*
 * Tests the activity bookkeeping: ActivityTracker, registered here as the app's lifecycle
 * callbacks, reports the top resumed activity and foreground changes to its listeners, while
 * ActivityStackManager keeps per-task stacks and tells its listeners which activity replaced
 * which. Both are singletons, so setUp adds the tracker and a recording listener, tearDown removes
 * them, and each test destroys its activities and unregisters its own listeners before it ends.
 */
package com.uc.platform.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.base.lifecycle.ForegroundListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityTracker (top resumed activity, foreground state) and ActivityStackManager, which
 * BaseActivity keeps up to date itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingTest {
    /**
     * A bare BaseActivity subclass, so the tests run BaseActivity's own tracking code.
     */
    public static class PageActivity extends BaseActivity {
    }

    private final List<Boolean> foreground = new ArrayList<>();
    /**
     * Records each reported foreground state, true for foreground and false for background.
     */
    private final ForegroundListener listener = foreground::add;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ActivityTracker.getInstance().foregroundListeners.add(listener);
    }

    @After
    public void tearDown() {
        ActivityTracker.getInstance().foregroundListeners.remove(listener);
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }

    @Test
    public void trackerFollowsTopActivityAndForeground() {
        ActivityController<PageActivity> first = Robolectric.buildActivity(PageActivity.class).setup();
        ActivityController<PageActivity> second = Robolectric.buildActivity(PageActivity.class).setup();
        assertSame(second.get(), ActivityTracker.getInstance().getTopActivity());
        // Only the change from background is reported.
        assertEquals(1, foreground.size());
        assertTrue(foreground.get(0));

        // With the second activity still started the app stays in the foreground, so nothing new
        // is reported.
        first.pause().stop();
        assertEquals(1, foreground.size());
        // Stopping the last started activity reports the move to the background.
        second.pause().stop();
        assertEquals(2, foreground.size());
        assertFalse(foreground.get(1));

        // Starting again reports the foreground once more; both activities are then destroyed
        // before the test ends.
        second.start().resume();
        assertEquals(3, foreground.size());
        assertTrue(foreground.get(2));
        first.destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void baseActivityKeepsTheStack() {
        ActivityStackManager stack = ActivityStackManager.getInstance();
        final List<Activity[]> changes = new ArrayList<>();
        ActivityStackManager.ActivityChangeListener changeListener = (oldActivity, newActivity) ->
                changes.add(new Activity[]{oldActivity, newActivity});
        stack.addListener(changeListener);
        try {
            ActivityController<PageActivity> first = Robolectric.buildActivity(PageActivity.class).setup();
            int task = first.get().getTaskId();
            // The count is measured from this starting point, since the singleton may still hold
            // activities from earlier tests.
            int before = stack.getTaskActivityCount(task);
            ActivityController<PageActivity> second = Robolectric.buildActivity(PageActivity.class).setup();
            assertSame(second.get(), stack.getTopActivity());
            assertEquals(before + 1, stack.getTaskActivityCount(task));
            // The most recent change the listener heard has the second activity as its new
            // activity.
            assertSame(second.get(), changes.get(changes.size() - 1)[1]);

            // Resuming the first again moves it to the top of its task.
            second.pause();
            first.resume();
            assertSame(first.get(), stack.getTopActivity());

            // Destroying the top activity hands the top back to the second one and drops the task
            // count back to where it started.
            first.pause().stop().destroy();
            assertSame(second.get(), stack.getTopActivity());
            assertEquals(before, stack.getTaskActivityCount(task));
            second.stop().destroy();
        } finally {
            stack.removeListener(changeListener);
        }
    }

    @Test
    public void listenerMayUnregisterItselfWhenTold() {
        ActivityStackManager stack = ActivityStackManager.getInstance();
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
        final List<Activity> heard = new ArrayList<>();
        // as LauncherActivity does: told of another activity on top, it unregisters itself
        stack.addListener(new ActivityStackManager.ActivityChangeListener() {
            @Override
            public void onActivityChanged(Activity oldActivity, Activity newActivity) {
                stack.removeListener(this);
            }
        });
        ActivityStackManager.ActivityChangeListener other = (oldActivity, newActivity) -> heard.add(newActivity);
        stack.addListener(other);
        try {
            // refreshActivity notifies with the given activity as the new one, and the second
            // listener is told exactly once.
            stack.refreshActivity(page.get());
            assertEquals(1, heard.size());
            assertSame(page.get(), heard.get(0));
        } finally {
            stack.removeListener(other);
            page.pause().stop().destroy();
        }
    }
}
