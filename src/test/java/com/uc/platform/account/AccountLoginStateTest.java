/*
 * Drives a full login and logout through the account SDK against the env's local server and checks
 * that each state change reaches web pages as an event. setUp wires the pieces in order: the test
 * env, the service manager's context, the recording bridge as web container service, then the
 * controller registry, whose AccountController is looked up and handed to the SDK through
 * ServiceLocator. The test queues server replies, acts through AccountFacade, waits for the bridge
 * to record an event, then checks the event text and AccountFacade.isLogin.
 */
package com.uc.platform.account;

import static com.uc.account.sdk.AccountTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.uc.account.sdk.AccountFacade;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.account.sdk.base.locator.ServiceLocator;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.framework.service.ServiceManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Login and logout reach the app's controllers (AccountController) and, through it, web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginStateTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own env.
     */
    private final AccountTestEnv env = new AccountTestEnv();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        env.start(app);
        ServiceManager2.getInstance().appContext = app;
        RecordingWebBridge.install();
        // as the app's controller start does: the controller core is the account SDK's listener
        ContextProvider.register(new FrameworkFacade());
        ContextProvider.Registration registration = new ContextProvider.Registration();
        // The TypeFilter lists the event names routed to this controller.
        registration.factory = new ContextProvider.TypeFilter(new String[]{"account_test_msg", "init_after_startup"});
        ContextProvider.getInstance().registrations.put(AccountController.class, registration);
        ContextProvider.getInstance().findController(AccountController.class);
        ServiceLocator.init(ContextProvider.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        // Evicts cached service instances so later tests do not get this test's instances back.
        RecordingWebBridge.clearServices();
        env.stop();
    }

    @Test
    public void loginAndLogoutReachWebPages() throws Exception {
        // All replies are queued before the login starts, since the test only waits after the
        // call.
        env.reply("/login/sms", "{\"status\":0,\"data\":{\"uid\":\"u1\",\"service_ticket\":\"st1\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{}}");
        env.reply("/logout", "{\"status\":0}");
        AccountFacade.loginWithUsernamePassword("13800000000", "1234", new LoginCallback() {
        });
        await(() -> RecordingWebBridge.events.size() == 1);
        // The recorded text is the event name, a space, then the JSON data as JSONObject prints
        // it.
        assertEquals("UCEVT_Global_AccountStateChange {\"state\":\"login\",\"result\":0}", RecordingWebBridge.events.get(0));
        assertTrue(AccountFacade.isLogin());

        AccountFacade.logout();
        await(() -> RecordingWebBridge.events.size() == 2);
        assertEquals("UCEVT_Global_AccountStateChange {\"state\":\"logout\",\"result\":0}", RecordingWebBridge.events.get(1));
        assertFalse(AccountFacade.isLogin());
        // Discards the two requests that reach the server before logout, so the third one taken is
        // the logout call.
        env.server.takeRequest(1, TimeUnit.SECONDS);
        env.server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(env.server.takeRequest(1, TimeUnit.SECONDS).getPath().endsWith("/logout"));
    }
}
