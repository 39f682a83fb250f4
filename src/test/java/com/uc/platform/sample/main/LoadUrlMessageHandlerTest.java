/*
 * Wires the framework by hand so that msg_load_url posted through a FrameworkFacade reaches
 * LoadUrlMessageHandler. An event without a url starts nothing, and one with a web page url starts
 * WebViewActivity from the current screen. The wiring includes the webcontainer ARouter group and
 * the Weex and web container services. The facade is registered with ContextProvider, the provider
 * becomes the EventBus listener, and a registration for the handler is added, then removed at the
 * end.
 */
package com.uc.platform.sample.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$webcontainer;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.webcontainer.WebContainerImpl;
import com.uc.platform.webcontainer.WebViewActivity;
import com.uc.platform.weex.WeexLauncher;
import com.uc.platform.weex.event.WeexEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * msg_load_url: a url that is no Weex page opens in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadUrlMessageHandlerTest {

    @Test
    public void webUrlOpensInTheWebContainer() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().mApplication = app;
        ARouter.init(app);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$webcontainer());
        // ServiceManager2 gets the application, and the registry maps each interface to the class
        // used for it.
        ServiceManager2.getInstance().appContext = app;
        ServiceRegistry.InstanceHolder.getInstance().register(WeexEventListener.class, WeexLauncher.class);
        ServiceRegistry.InstanceHolder.getInstance().register(WebContainerBridge.class, WebContainerImpl.class);
        FrameworkFacade facade = new FrameworkFacade();
        ContextProvider core = ContextProvider.getInstance();
        ContextProvider.register(facade);
        // Posted events go to the ContextProvider, which picks handlers from its registrations.
        EventBus.setListener(core);
        // The registrations map is changed while holding its own lock; TypeFilter gives the
        // handler only msg_load_url.
        synchronized (core.registrations) {
            ContextProvider.Registration registration = new ContextProvider.Registration();
            registration.factory = new ContextProvider.TypeFilter(new String[]{"msg_load_url"});
            core.registrations.put(LoadUrlMessageHandler.class, registration);
        }
        // The started intent is read from this activity's shadow, so the handler must start it
        // from this screen.
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();

        // An empty Bundle has no url, so nothing is started.
        facade.postEvent("msg_load_url", new Bundle());
        // Events are handled on the main looper; idling runs them before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        Bundle params = new Bundle();
        params.putString("url", "https://page.test/a.html");
        facade.postEvent("msg_load_url", params);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        screen.pause().stop().destroy();
        // ContextProvider is a shared instance, so the handler's registration is removed before
        // the test ends.
        synchronized (core.registrations) {
            core.registrations.remove(LoadUrlMessageHandler.class);
        }
    }
}
