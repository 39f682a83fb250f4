/*
 * Calls each account JS API the way a page would. setUp starts the local account server
 * environment, points the activity tracker and service manager at the test application, installs
 * RecordingWebBridge, registers AccountBridge as the AccountService implementation and has it
 * register its handlers, which the bridge keeps by api name. call looks a handler up, invokes it
 * with parsed params and waits until its callback fills the result; ok also insists on status OK
 * and parses the result JSON. Tests queue server replies with env.reply before the call that needs
 * them and inspect sent requests through env.server.
 */
package com.uc.platform.account;

import static com.uc.account.sdk.AccountTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.uc.account.sdk.AccountTestEnv;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.AccountDataUtil;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.base.jssdk.JSApiResult;
import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account JS APIs as web pages call them: registered by AccountService.registerJsHandlers
 * with the web container, against the local account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJsApiTest {
    private final AccountTestEnv env = new AccountTestEnv();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        env.start(app);
        // Both contexts are set before getService below creates the service.
        ActivityTracker.getInstance().mApplication = app;
        ServiceManager2.getInstance().appContext = app;
        RecordingWebBridge.install();
        // Registration must come before getService, which looks the implementation up from this
        // registry.
        ServiceRegistry.InstanceHolder.getInstance().register(AccountService.class, AccountBridge.class);
        ServiceManager2.getInstance().getService(AccountService.class).registerJsHandlers();
    }

    @After
    public void tearDown() throws Exception {
        // Services are cleared before the server stops, so no registration carries into the next
        // test.
        RecordingWebBridge.clearServices();
        env.stop();
    }

    private static JSApiResult call(String api, String params) throws Exception {
        final AtomicReference<JSApiResult> result = new AtomicReference<>();
        // The page url is empty and the callback just stores the result.
        RecordingWebBridge.handlers.get(api).createJsSdkHandler().invoke(api, new JSONObject(params), "", result::set);
        // AccountTestEnv.await polls until the condition holds, as the callback can come after
        // invoke returns.
        await(() -> result.get() != null);
        return result.get();
    }

    private static JSONObject ok(String api, String params) throws Exception {
        JSApiResult result = call(api, params);
        assertEquals(JSApiResult.JsResultStatus.OK, result.getStatus());
        return new JSONObject(result.getResult());
    }

    @Test
    public void queryApisReportTheAccount() throws Exception {
        // No account is set yet, so loginStatus is 0.
        assertEquals(0, ok("account.isLogin", "{}").getInt("loginStatus"));
        // Puts a logged-in SMS account straight into the model, with no server round trip.
        AccountInfo info = AccountDataUtil.parseAccountInfoFrom(LoginType.SMS, ThirdpartyPlatform.NONE, "u1", "st1",
                "小明", "http://a/p.png", 1, 1);
        info.setKps("kps1");
        AccountModel.getInstance().setAccountInfo(info);

        JSONObject user = ok("account.getUserInfo", "{}");
        assertEquals(1, user.getInt("loginStatus"));
        assertEquals("u1", user.getString("uId"));
        // The nickname comes back percent-encoded as UTF-8.
        assertEquals("%E5%B0%8F%E6%98%8E", user.getString("nickname"));
        // An SMS login reports loginType 6; a username and password login reports 1 further down.
        assertEquals(6, user.getInt("loginType"));
        assertEquals("kps1", ok("account.kpsWG", "{}").getString("kps"));
        // The sign is the md5 of vcode, service ticket and SALT joined: "v1" + "st1" + SALT.
        assertEquals(AccountNetTask.md5("v1st1" + AccountTestEnv.SALT), ok("account.signWG", "{\"vcode\":\"v1\"}").getString("sign"));
        // Without a vcode the call fails with INVALID_PARAM rather than signing.
        assertEquals(JSApiResult.JsResultStatus.INVALID_PARAM, call("account.signWG", "{}").getStatus());
    }

    @Test
    public void smsCodeIsSentAndLogsIn() throws Exception {
        // Replies are queued by path before the calls that send to those paths.
        env.reply("/sms/send", "{\"status\":0}");
        env.reply("/login/sms", "{\"status\":0,\"data\":{\"uid\":\"u2\",\"service_ticket\":\"st2\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{\"nickname\":\"n\",\"kps\":\"k\"}}");

        assertEquals(0, ok("account.sendSmsCode", "{\"phoneNumber\":\"13800000000\"}").getInt("result"));
        // The first request taken is the SMS send, whose form carries the phone number as mobile.
        assertTrue(env.server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8().contains("mobile=13800000000"));
        // Sending the code also fires a global event to pages.
        assertTrue(RecordingWebBridge.events.get(0).startsWith("UCEVT_Global_AccountSendSmsCode"));

        JSONObject login = ok("account.loginWithSmsCode", "{\"phoneNumber\":\"13800000000\",\"smsCode\":\"1234\"}");
        assertEquals(0, login.getInt("result"));
        assertEquals(6, login.getInt("loginType"));
        assertTrue(env.server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8().contains("sms_code=1234"));
        assertEquals("st2", AccountModel.getInstance().getAccountInfo().getServiceTicket());
    }

    @Test
    public void passwordLoginAndItsWrongPassword() throws Exception {
        // A verify-failed status still gives an OK call; the failure shows as result 1 with the
        // server's message.
        env.reply("/login/password", "{\"status\":" + AccountNetTask.STATUS_VERIFY_FAILED + ",\"message\":\"wrong password\"}");
        JSONObject failed = ok("account.loginWithUsername", "{\"username\":\"neo\",\"password\":\"x\"}");
        assertEquals(1, failed.getInt("result"));
        assertEquals("wrong password", failed.getString("message"));

        env.reply("/login/password", "{\"status\":0,\"data\":{\"uid\":\"u3\",\"service_ticket\":\"st3\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{}}");
        JSONObject login = ok("account.loginWithUsername", "{\"username\":\"neo\",\"password\":\"pw\"}");
        assertEquals(0, login.getInt("result"));
        assertEquals(1, login.getInt("loginType"));
        assertEquals(LoginType.USERNAME_PASSWORD, AccountModel.getInstance().getAccountInfo().getLoginType());
    }

    @Test
    public void thirdPartyLoginFailsWithoutTheAppAndAPhoneIsBound() throws Exception {
        // The third-party app is not present here, so auth fails with result 1, still echoes
        // loginType 3 and fires a state change event.
        JSONObject auth = ok("account.loginByThirdPartyAccount", "{\"loginType\":3}");
        assertEquals(1, auth.getInt("result"));
        assertEquals(3, auth.getInt("loginType"));
        assertTrue(RecordingWebBridge.events.get(0).startsWith("UCEVT_Global_AccountStateChange"));
        assertEquals(1, ok("account.getThirdPartyToken", "{\"type\":3}").getInt("result"));

        env.reply("/sms/send", "{\"status\":0}");
        env.reply("/login/sms", "{\"status\":0,\"data\":{\"uid\":\"u4\",\"service_ticket\":\"st4\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{}}");
        String bind = "\"loginType\":3,\"thirdPartyToken\":\"tt\",\"openId\":\"oid\",\"phoneNumber\":\"13800000000\"";
        assertEquals(3, ok("account.sendSmsCodeAssociatedThirdParty", "{" + bind + "}").getInt("loginType"));
        // The third-party token travels to the server as third_token.
        assertTrue(env.server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8().contains("third_token=tt"));
        JSONObject bound = ok("account.thirdPartyAccountAssociatedPhoneNum", "{" + bind + ",\"smsCode\":\"1234\"}");
        assertEquals(0, bound.getInt("result"));
        // loginType 3 ends up stored as the WECHAT platform.
        assertEquals(ThirdpartyPlatform.WECHAT, AccountModel.getInstance().getAccountInfo().getThirdpartyPlatform());
    }

    @Test
    public void oneClickLoginIsNotAvailableHereButItsServerStepsWork() throws Exception {
        // One-click phone login is unavailable in this environment: the check says false and the
        // mask and token calls end in UNKNOWN_ERROR.
        assertFalse(ok("account.checkPhoneLogin", "{\"auth_key\":\"key\"}").getBoolean("available"));
        JSApiResult mask = call("account.getLoginMaskPhone", "{\"auth_key\":\"key\"}");
        assertEquals(JSApiResult.JsResultStatus.UNKNOWN_ERROR, mask.getStatus());
        assertTrue(new JSONObject(mask.getResult()).getString("error_msg").contains("not available"));
        assertEquals(JSApiResult.JsResultStatus.UNKNOWN_ERROR, call("account.getPhoneLoginToken", "{\"auth_key\":\"key\"}").getStatus());

        // The config reply carries the secret encrypted and Base64 encoded through EncryptHelper;
        // the API hands it back decrypted as auth_secret.
        env.reply("/mobile_auth/config", "{\"status\":0,\"data\":{\"secret\":\"" + EncryptHelper.encryptAndBase64("1", "secret") + "\"}}");
        assertEquals("secret", ok("account.getMobileAuthConfig", "{\"scheme\":\"s\"}").getString("auth_secret"));
        env.reply("/login/mobile_auth", "{\"status\":0,\"data\":{\"uid\":\"u5\",\"service_ticket\":\"st5\"}}");
        env.reply("/user/profile", "{\"status\":0,\"data\":{}}");
        // The mobile auth login returns the service ticket the server issued.
        assertEquals("st5", ok("account.loginWithMobileAuth", "{\"auth_token\":\"t\",\"scheme\":\"s\"}").getString("service_ticket"));
    }
}
