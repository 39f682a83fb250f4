package com.uc.platform.sample.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * msg_test_native reaches EmptyMessageHandler and the DefaultPresenter of a screen built on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultPresenterTest {

    @Test
    public void testNativeMessageIsToasted() {
        FrameworkFacade facade = new FrameworkFacade();
        ContextProvider core = ContextProvider.getInstance();
        ContextProvider.register(facade);
        EventBus.setListener(core);
        synchronized (core.registrations) {
            ContextProvider.Registration registration = new ContextProvider.Registration();
            registration.factory = new ContextProvider.TypeFilter(new String[]{"msg_test_native"});
            core.registrations.put(EmptyMessageHandler.class, registration);
        }
        Robolectric.buildActivity(SecurityGuardActivity.class).setup();

        Bundle params = new Bundle();
        params.putString("key_toast", "hi");
        facade.postEvent("msg_test_native", params);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("event:hi", ShadowToast.getTextOfLatestToast());
    }
}
