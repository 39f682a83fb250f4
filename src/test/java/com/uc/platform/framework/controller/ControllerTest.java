/*
 * Traces an event from FrameworkFacade through EventBus and ContextProvider to a controller
 * created on its first matching event, and from there to the presenter of an activity typed with
 * that controller. setUp resets the shared records, registers the facade as the controller
 * environment, makes ContextProvider the EventBus listener and registers NoteController for note_a
 * and note_b. Events are delivered on the main looper, so each test idles it before checking what
 * was received.
 */
package com.uc.platform.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.mvp.MvpContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * EventBus → ContextProvider → the registered controller (created on its first event) → the
 * controller's message stream → the presenter of a BaseActivity typed with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /**
     * Shared by the nested controller and presenter, and reset in setUp because static state
     * outlives each test.
     */
    static final List<String> received = new ArrayList<>();
    static int created;

    public static class NoteController extends Controller {
        @Override
        public void onCreate() {
            created++;
        }

        @Override
        public void onMessage(String event, Bundle bundle) {
            // The bundle can be null, as with postNamedEvent, and is then recorded as null.
            received.add("controller:" + event + ":" + (bundle == null ? null : bundle.getString("k")));
        }
    }

    public static class NotePresenter extends BasePresenter<MvpContract.HostView, NoteController> {
        @Override
        public void onCreate() {
        }

        @Override
        public void onMessage(String event, Bundle bundle) {
            received.add("presenter:" + event + ":" + bundle.getString("k"));
        }
    }

    public static class NoteActivity extends BaseActivity<NotePresenter> {
    }

    private final FrameworkFacade facade = new FrameworkFacade();

    @Before
    public void setUp() {
        received.clear();
        created = 0;
        ContextProvider core = ContextProvider.getInstance();
        ContextProvider.register(facade);
        EventBus.setListener(core);
        synchronized (core.registrations) {
            ContextProvider.Registration registration = new ContextProvider.Registration();
            registration.factory = new ContextProvider.TypeFilter(new String[]{"note_a", "note_b"});
            core.registrations.put(NoteController.class, registration);
        }
    }

    @Test
    public void eventReachesControllerCreatedOnFirstUse() {
        facade.postNamedEvent("other");
        shadowOf(Looper.getMainLooper()).idle();
        // An event outside the registration's filter does not create the controller.
        assertEquals(0, created);

        Bundle params = new Bundle();
        params.putString("k", "v");
        facade.postEvent("note_a", params);
        facade.postNamedEvent("note_b");
        // Posting only queues the events; nothing is delivered until the main looper runs.
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idle();

        // Two matching events create the controller once and arrive in posting order.
        assertEquals(1, created);
        assertEquals("[controller:note_a:v, controller:note_b:null]", received.toString());
        Controller controller = ContextProvider.getInstance().findController(NoteController.class);
        assertSame(facade, controller.getEnvironment());
        // findController returns null for a null class rather than throwing.
        assertNull(ContextProvider.getInstance().findController(null));
    }

    @Test
    public void controllerMessagesReachThePresenter() {
        ActivityController<NoteActivity> activity = Robolectric.buildActivity(NoteActivity.class).setup();
        NotePresenter presenter = activity.get().getPresenter();
        assertSame(activity.get(), presenter.getView());
        // The activity's presenter gets the activity as its view and the same controller that
        // ContextProvider holds.
        assertSame(ContextProvider.getInstance().findController(NoteController.class), presenter.getController());

        Bundle params = new Bundle();
        params.putString("k", "v");
        facade.dispatchEvent("note_a", params);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller handles the event before its presenter does.
        assertEquals("[controller:note_a:v, presenter:note_a:v]", received.toString());
        activity.pause().stop().destroy();
    }

    @Test
    public void messagesFromAWorkerThreadAllReachThePresenter() throws Exception {
        ActivityController<NoteActivity> activity = Robolectric.buildActivity(NoteActivity.class).setup();
        NoteController controller = activity.get().getPresenter().getController();
        Thread worker = new Thread(() -> {
            for (String k : new String[]{"1", "2"}) {
                Bundle params = new Bundle();
                params.putString("k", k);
                controller.dispatch("note_a", params);
            }
        });
        worker.start();
        worker.join();
        // join makes the worker's records visible here; the presenter's messages wait on the main
        // looper until this idle, and both kinds arrive in dispatch order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[controller:note_a:1, controller:note_a:2, presenter:note_a:1, presenter:note_a:2]", received.toString());
        activity.pause().stop().destroy();
    }
}
