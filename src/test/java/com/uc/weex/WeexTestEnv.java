/*
 * Brings up, in a fixed order, the framework singletons a Weex page needs: utilities and routing,
 * then controllers, statistics and the Weex initializer. It also offers a wait that steps the main
 * looper while other threads work. WeexManagerTest calls start before creating any page.
 */
package com.uc.weex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$weex;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.framework.controller.Controller;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.weex.WeexInitializer;
import com.uc.platform.weex.WeexLauncher;
import com.uc.platform.weex.WeexMessageHandler;
import com.uc.platform.weex.component.audio.JsAudioRecordController;
import com.uc.platform.weex.event.WeexEventListener;
import com.uc.platform.weex.stats.StatsReporter;
import com.ucweb.common.util.CommonUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The app's start as far as Weex pages need it (boot tasks 2, 4, 6 and 25), and waiting for the page threads. */
public final class WeexTestEnv {
    public static void start(Application app) {
        CommonUtil.init(app);
        PlatformInnerAPI.init(app);
        ActivityTracker.getInstance().mApplication = app;
        // ARouter's init compares the app's version name, which the test manifest does not give
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        // The weex route group is added to ARouter directly after init.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$weex());
        ServiceManager2.getInstance().appContext = app;
        ServiceRegistry.InstanceHolder.getInstance().register(WeexEventListener.class, WeexLauncher.class);
        ContextProvider.register(new FrameworkFacade());
        EventBus.setListener(ContextProvider.getInstance());
        // Controllers are made known through the registrations map, together with the message
        // names each one accepts.
        register(WeexMessageHandler.class, "msg_open_weex_url", "msg_load_url_intercept_by_weex");
        register(JsAudioRecordController.class, "audio_start_record", "audio_is_recording", "audio_cancel_record", "audio_end_record");
        StatsReporter.init(app, "210702165603");
        WeexInitializer.getInstance().init();
    }

    /**
     * Adds a registration only when the controller has none, so calling start again keeps the
     * earlier registration. The map is locked around the check and the put so that the two happen
     * as one step.
     */
    private static void register(Class<? extends Controller> controller, String... events) {
        ContextProvider provider = ContextProvider.getInstance();
        synchronized (provider.registrations) {
            if (!provider.registrations.containsKey(controller)) {
                ContextProvider.Registration registration = new ContextProvider.Registration();
                registration.factory = new ContextProvider.TypeFilter(events);
                provider.registrations.put(controller, registration);
            }
        }
    }

    /** Runs the main looper until the condition holds (the page layer works on its own thread too). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Runs up to 250 rounds of a 20 ms sleep plus a 20 ms main-looper step, about five seconds
        // of both wall time and looper time. The condition is checked once more afterwards, so a
        // change made in the last round still passes.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
