/*
 * Runs the account SDK against canned HTTP replies from AccountTestEnv, whose server records each
 * request it receives. setUp starts the env and registers a LoginListener whose callbacks fill two
 * atomic references. Results arrive later, so tests wait on them with await. The tests cover
 * ticket refresh on an activity start, saving the refreshed account, kick-out on a rejected
 * ticket, and what a login makes visible through AccountFacade.
 */
package com.uc.account.sdk;

import static com.uc.account.sdk.AccountTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.uc.account.sdk.base.locator.ServiceLocator;
import com.uc.account.sdk.core.event.LoginListener;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.AccountDataUtil;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.account.sdk.service.impl.DefaultAccountStateService;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {
    private final AccountTestEnv env = new AccountTestEnv();
    /**
     * Last success flag passed to onUserInfoRefresh; null until it is called.
     */
    private final AtomicReference<Boolean> refreshed = new AtomicReference<>();
    /**
     * Last kickOut flag passed to onAccountLogoutSuccess; null until it is called.
     */
    private final AtomicReference<Boolean> loggedOut = new AtomicReference<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onUserInfoRefresh(boolean success) {
            refreshed.set(success);
        }

        @Override
        public void onAccountLogoutSuccess(boolean kickOut) {
            loggedOut.set(kickOut);
        }
    };

    @Before
    public void setUp() throws Exception {
        env.start(RuntimeEnvironment.getApplication());
        ServiceLocator.register(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Paired with env.start and run even when a test fails.
        env.stop();
    }

    private static void loginWithTicket(String ticket, long ticketTime) {
        // Stores an SMS account for uid u1 with the given ticket; ticketTime fills both time
        // arguments.
        AccountModel.getInstance().setAccountInfo(AccountDataUtil.parseAccountInfoFrom(LoginType.SMS,
                ThirdpartyPlatform.NONE, "u1", ticket, "n", "a", ticketTime, ticketTime));
    }

    @Test
    public void activityStartRefreshesAnOldTicketAndSavesIt() throws Exception {
        // The reply key leaves out the /api prefix that the recorded request path carries.
        env.reply("/user/basic", "{\"status\":0,\"data\":{\"service_ticket\":\"st2\",\"kps\":\"k2\"}}");
        // A ticket two days old, old enough that an activity start refreshes it.
        loginWithTicket("st1", System.currentTimeMillis() - 2 * 86400000L);
        // Starting any activity is what sets off the refresh check.
        Robolectric.buildActivity(Activity.class).setup();

        // Waits up to 5 s for the request to reach the server.
        RecordedRequest request = env.server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/user/basic", request.getPath());
        // A form body that carries the old ticket and the client id.
        String form = request.getBody().readUtf8();
        assertTrue(form.contains("service_ticket=st1"));
        assertTrue(form.contains("client_id=client"));
        await(() -> Boolean.TRUE.equals(refreshed.get()));
        // The kps from the reply becomes the access token.
        assertEquals("k2", AccountFacade.getAccessToken());

        // The refreshed account is what a restart restores.
        AccountModel.getInstance().setAccountInfo(null);
        // The model was emptied just before, so the st2 read back can only come from what this
        // constructor loads.
        new DefaultAccountStateService();
        assertEquals("st2", AccountModel.getInstance().getAccountInfo().getServiceTicket());
    }

    @Test
    public void freshTicketIsNotRefreshedAndRejectedTicketKicksOut() throws Exception {
        // This reply rejects the ticket with STATUS_TICKET_INVALID.
        env.reply("/user/basic", "{\"status\":" + AccountNetTask.STATUS_TICKET_INVALID + ",\"message\":\"expired\"}");
        loginWithTicket("st1", System.currentTimeMillis());
        // A ticket stamped now counts as fresh, so after 300 ms the server has still seen no
        // request.
        Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(300);
        assertEquals(0, env.server.getRequestCount());

        // Time 0 makes the ticket as old as it can be, so this start refreshes it and gets the
        // rejection.
        loginWithTicket("st1", 0);
        Robolectric.buildActivity(Activity.class).setup();
        // Waits for both callbacks: the logout with kickOut set, and the failed refresh.
        await(() -> loggedOut.get() != null && refreshed.get() != null);
        assertTrue(loggedOut.get());
        assertFalse(refreshed.get());
        assertFalse(AccountFacade.isLogin());
    }

    @Test
    public void loginGivesOtherModulesTheAccount() throws Exception {
        // The login reply supplies uid and ticket, and the profile reply supplies nickname, avatar
        // and kps.
        env.reply("/login/sms", "{\"status\":0,\"data\":{\"uid\":\"u9\",\"service_ticket\":\"st9\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{\"nickname\":\"Nick\",\"avatar_uri\":\"http://a/p.png\",\"kps\":\"kps9\"}}");
        final AtomicReference<String> uid = new AtomicReference<>();
        // The account this call creates is typed SMS, as checked below.
        AccountFacade.loginWithUsernamePassword("13800000000", "1234", new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String data, String extraData) {
                uid.set(data);
            }
        });
        // Waits for onLoginSuccess, which passes the uid as data.
        await(() -> uid.get() != null);

        assertEquals("u9", uid.get());
        assertTrue(AccountFacade.isLogin());
        assertEquals("Nick", AccountFacade.getAccountInfo().getNickname());
        assertEquals(LoginType.SMS, AccountFacade.getAccountInfo().getLoginType());
        assertEquals("kps9", AccountFacade.getAccessToken());
        // The vc extra is the md5 of "vc", the ticket st9 and the env's SALT, joined in that
        // order.
        assertEquals(AccountNetTask.md5("vc" + "st9" + AccountTestEnv.SALT), AccountFacade.getExtra("vc"));
    }
}
