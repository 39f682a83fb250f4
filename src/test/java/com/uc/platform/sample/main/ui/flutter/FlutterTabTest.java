/*
 * Drives FlutterTabFragment inside a plain BaseActivity. The tab sends periodic "msg_test_flutter"
 * events to the Dart side, and its open_page button routes through ARouter to a FlutterActivity
 * host whose page shows a label and closes on back. The first test sets up ActivityTracker and
 * ARouter's flutter route group, counts events over virtual time, and then follows the started
 * intent into the host. The second test checks that removing the tab stops the events. Both tests
 * clear the shared receivedEvents list first, because that list outlives each test.
 */
package com.uc.platform.sample.main.ui.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$flutter;
import com.belnotec.ddlearn.R;
import com.idlefish.flutterboost.e;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;

@RunWith(RobolectricTestRunner.class)
public class FlutterTabTest {

    @Test
    public void openPageRoutesToTheFlutterHostAndTheTabFeedsTheDartSide() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().mApplication = app;
        ARouter.init(app);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$flutter());
        // The receivedEvents list is not reset between tests, so it is emptied here so the counts
        // below start at zero.
        e.pE().aki.receivedEvents.clear();
        ActivityController<BaseActivity> home = Robolectric.buildActivity(BaseActivity.class).setup();
        FlutterTabFragment tab = new FlutterTabFragment();
        // commitNow attaches the tab synchronously, so its timer starts before the looper is
        // advanced.
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // from 1 s on, every 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Over 3500 ms of virtual time, events fire at 1000 and 3000 ms, which gives 2. The first
        // event carries key_increment 1.
        assertEquals(2, e.pE().aki.receivedEvents.size());
        assertEquals("msg_test_flutter", e.pE().aki.receivedEvents.get(0)[0]);
        assertEquals(1, ((Map<?, ?>) e.pE().aki.receivedEvents.get(0)[1]).get("key_increment"));

        tab.getView().findViewById(R.id.open_page).performClick();
        assertEquals("Open Page", ShadowToast.getTextOfLatestToast());
        // In Robolectric the click only records the intent. The intent is taken from the home
        // activity and replayed into a real FlutterActivity controller.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<FlutterActivity> flutter = Robolectric.buildActivity(FlutterActivity.class, intent).setup();
        // Runs pending main-thread work before the page's view is read from the host's content
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        FlutterView page = (FlutterView) flutter.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("Flutter: null", page.label.getText().toString());
        // back pops the Flutter side's only route, which closes the host
        flutter.get().onBackPressed();
        assertTrue(flutter.get().isFinishing());
        // The host is torn down first, then the home activity that started it.
        flutter.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void theTabStopsFeedingTheDartSideWhenItIsRemoved() {
        e.pE().aki.receivedEvents.clear();
        ActivityController<BaseActivity> home = Robolectric.buildActivity(BaseActivity.class).setup();
        FlutterTabFragment tab = new FlutterTabFragment();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // 1500 ms covers only the event at 1000 ms, so the count is 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, e.pE().aki.receivedEvents.size());

        home.get().getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        // Had the tab stayed, 5000 ms more (up to 6500 ms) would have added events at 3000 and
        // 5000 ms. The count stays at 1, so no event fires after removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, e.pE().aki.receivedEvents.size());
        home.pause().stop().destroy();
    }
}
