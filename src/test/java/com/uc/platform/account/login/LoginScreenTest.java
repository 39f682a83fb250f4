/*
 * Exercises the SMS login screen end to end: the account service opens AccountActivity, whose
 * LoginFragment requests a code, shows the server's tip when the check fails and finishes the
 * activity after a successful login. setUp gives the tracker and service manager the app, lets
 * ARouter resolve the account route group, binds AccountService to AccountBridge and installs the
 * recording web bridge before any screen is opened. Each server reply is queued on the env just
 * before the click that uses it, and each step waits with await because the results arrive after
 * the click returns.
 */
package com.uc.platform.account.login;

import static com.uc.account.sdk.AccountTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$account;
import com.uc.account.sdk.AccountFacade;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.platform.account.AccountActivity;
import com.uc.platform.account.AccountBridge;
import com.uc.platform.account.AccountService;
import com.uc.platform.account.RecordingWebBridge;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The SMS login screen, opened by AccountService.openLogin as the user center opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AccountTestEnv env = new AccountTestEnv();

    @Before
    public void setUp() throws Exception {
        env.start(app);
        ActivityTracker.getInstance().mApplication = app;
        // ARouter's init compares the app's version name, which the test manifest does not give
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        // Registers the account module's generated route group with ARouter; without it the
        // account routes are unknown.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$account());
        ServiceManager2.getInstance().appContext = app;
        // getService(AccountService.class) below is served by an AccountBridge instance.
        ServiceRegistry.InstanceHolder.getInstance().register(AccountService.class, AccountBridge.class);
        RecordingWebBridge.install();
        // Leaves a set-up BaseActivity running before the screen under test is opened.
        Robolectric.buildActivity(BaseActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        RecordingWebBridge.clearServices();
        env.stop();
    }

    @Test
    public void smsCodeIsSentAndAWrongCodeShowsTheServerError() throws Exception {
        ServiceManager2.getInstance().getService(AccountService.class).openLogin();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        // Runs queued main-looper work so the fragment transaction has committed before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment fragment = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The login button stays disabled until a code has been requested.
        assertFalse(fragment.binding.loginButton.isEnabled());

        env.reply("/sms/send", "{\"status\":0}");
        fragment.binding.phoneInput.setText("13800000000");
        fragment.binding.getSmsCodeButton.performClick();
        await(() -> fragment.binding.loginButton.isEnabled());
        // Once the code has been sent, the phone field is locked.
        assertFalse(fragment.binding.phoneInput.isEnabled());
        // The number travels in the request body as the mobile field.
        assertTrue(env.server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8().contains("mobile=13800000000"));

        env.reply("/login/sms", "{\"status\":" + AccountNetTask.STATUS_VERIFY_FAILED + ",\"message\":\"code error\",\"tip\":\"验证码错误\"}");
        fragment.binding.smsCodeInput.setText("0000");
        fragment.binding.loginButton.performClick();
        // The toast shows the reply's tip field, not its message field.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountFacade.isLogin());

        // Both the login and the profile reply are queued for the successful attempt.
        env.reply("/login/sms", "{\"status\":0,\"data\":{\"uid\":\"u1\",\"service_ticket\":\"st1\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{}}");
        fragment.binding.smsCodeInput.setText("1234");
        fragment.binding.loginButton.performClick();
        await(activity::isFinishing);
        assertTrue(AccountFacade.isLogin());
    }

    @Test
    public void startedWithoutAScreenItOpensTheLoginScreen() {
        // Built with no intent extras, AccountActivity finishes itself and starts a new
        // AccountActivity whose ftag extra names LoginFragment as its first fragment.
        AccountActivity entry = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LoginFragment.class.getName(), intent.getStringArrayExtra("ftag")[0]);
    }
}
