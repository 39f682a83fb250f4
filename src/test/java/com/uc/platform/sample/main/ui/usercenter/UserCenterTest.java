package com.uc.platform.sample.main.ui.usercenter;

import static com.uc.account.sdk.AccountTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$account;
import com.uc.account.sdk.AccountFacade;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.platform.account.AccountActivity;
import com.uc.platform.account.AccountBridge;
import com.uc.platform.account.AccountService;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The user center against a local account server; the picture hosts are reached through the proxy
 * settings, which point at that server too.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    public static class HostActivity extends BaseActivity {
    }

    private final AccountTestEnv env = new AccountTestEnv();

    @After
    public void tearDown() throws Exception {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        env.stop();
    }

    private static String text(ViewGroup root, int index) {
        return ((TextView) root.getChildAt(index)).getText().toString();
    }

    @Test
    public void showsTheAccountAndItsLoginAndLogoutButtonsWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        env.start(app);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(env.server.getPort()));
        }
        ActivityTracker.getInstance().mApplication = app;
        ARouter.init(app);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$account());
        ServiceManager2.getInstance().appContext = app;
        ServiceRegistry.InstanceHolder.getInstance().register(AccountService.class, AccountBridge.class);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        UserCenterFragment fragment = new UserCenterFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // children in layout order: avatar, nickname, account, uid, login, logout
        ViewGroup root = (ViewGroup) fragment.getView();

        assertEquals("未登录", text(root, 1));
        assertEquals("uid", text(root, 3));
        assertEquals(View.VISIBLE, root.getChildAt(4).getVisibility());
        assertEquals(View.GONE, root.getChildAt(5).getVisibility());
        assertEquals(View.GONE, root.getChildAt(1).getVisibility());

        // login opens the account login page
        root.getChildAt(4).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        env.reply("/login/sms", "{\"status\":0,\"data\":{\"uid\":\"u9\",\"service_ticket\":\"st9\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{\"nickname\":\"Nick\",\"avatar_uri\":\"http://pic.example/a.png\",\"kps\":\"k9\"}}");
        AccountFacade.loginWithUsernamePassword("13800000000", "1234", null);
        await(() -> "Nick".equals(text(root, 1)));
        assertEquals("st9", text(root, 2));
        assertEquals("u9", text(root, 3));
        assertEquals(View.GONE, root.getChildAt(4).getVisibility());
        assertEquals(View.VISIBLE, root.getChildAt(5).getVisibility());

        env.reply("/logout", "{\"status\":0}");
        root.getChildAt(5).performClick();
        await(() -> "未登录".equals(text(root, 1)));
        assertEquals(View.VISIBLE, root.getChildAt(4).getVisibility());
        controller.pause().stop().destroy();
    }
}
