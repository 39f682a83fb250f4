/*
 * Turns each sign-in call into a configured task and passes it to AccountTaskManager.runTask
 * together with the caller's callback, which is later found again to report the outcome. Phone
 * login takes two steps: loginWithToken requests an SMS code, then loginWithUsernamePassword sends
 * it. Binding a third-party account takes the same two steps with the platform, token and openId
 * added. The two third-party methods call the social SDK directly and post its failure and cancel
 * results to the UI thread themselves.
 */
package com.uc.account.sdk.service.impl;

import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.IGetMobileAuthConfigTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithMobileAuthTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.service.AccountAuthService;
import com.uc.account.sdk.service.callback.AuthCallback;
import com.uc.account.sdk.service.callback.AuthConfigCallback;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.account.sdk.service.callback.OneClickLoginCallback;
import com.uc.account.sdk.service.callback.ThirdAuthCallback;
import com.uc.account.sdk.service.callback.ThirdpartyTokenCallback;
import com.uc.account.sdk.service.callback.UsernameLoginCallback;
import com.uc.account.sdk.service.callback.model.ThirdpartyAuthInfo;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

/**
 * Each way to sign in is one task of AccountTaskManager; a third-party login first gets an auth
 * code from the platform through the social SDK.
 */
public final class DefaultAccountAuthService implements AccountAuthService {

    @Override
    public void loginWithToken(String mobile, AuthCallback callback) {
        // Only requests the SMS code for the phone; the login itself comes later in
        // loginWithUsernamePassword with the code the user enters.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ISendSmsCodeForMobileAuthAndLogin.class)
                .setMobile(mobile), callback);
    }

    @Override
    public void loginWithUsernamePassword(String mobile, String smsCode, LoginCallback callback) {
        // Uses the same task as bindThirdparty but with no third-party details, so it logs in with
        // the phone and SMS code alone.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ILoginWithSmsCodeAndTokenTask.class)
                .setMobile(mobile).setSmsCode(smsCode), callback);
    }

    @Override
    public void loginWithThirdparty(final ThirdpartyPlatform platform, final ThirdAuthCallback callback) {
        // Starts the platform's own sign-in first; an account login is started only when that
        // sign-in succeeds.
        ThirdpartySocialSdk.auth(platform, new ThirdpartySocialSdk.Listener() {
            @Override
            public void onSuccess(ThirdpartyPlatform p, ThirdpartySDKConfig config, String authCode) {
                // Uses the outer platform argument, not the p passed to the listener. The app id
                // comes from the SDK config that issued the code, so the code and the app id are
                // sent together.
                AccountTaskManager.runTask(AccountTaskManager.createTask(ILoginWithThirdpartyToken.class)
                        .setAuthInfo(platform, authCode, config.appId), callback);
            }

            @Override
            public void onFailed(ThirdpartyPlatform p, ThirdpartySDKConfig config, int code, String message) {
                // The SDK's failure code and message are dropped. The callback only learns the
                // THIRDPARTY login type and the platform, posted to the UI thread as
                // AccountAuthService requires.
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThirdpartyAuthFailed(LoginType.THIRDPARTY, platform);
                    }
                });
            }

            @Override
            public void onCancel(ThirdpartyPlatform p, ThirdpartySDKConfig config) {
                // Kept apart from the failure path, so callers can treat a user cancel differently
                // from an error.
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThirdpartyAuthCancel(LoginType.THIRDPARTY, platform);
                    }
                });
            }
        });
    }

    @Override
    public void loginWithThirdpartyToken(ThirdpartyPlatform platform, String mobile, String thirdpartyToken, String openId, AuthCallback callback) {
        // Same SMS task as loginWithToken, with the platform, token and openId attached, so the
        // code is requested for a binding.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ISendSmsCodeForMobileAuthAndLogin.class)
                .setMobile(mobile).setThirdparty(platform, thirdpartyToken, openId), callback);
    }

    @Override
    public void bindThirdparty(ThirdpartyPlatform platform, String mobile, String smsCode, String thirdpartyToken, String openId, LoginCallback callback) {
        // Second step of binding: the phone login task with third-party details added, so a single
        // request both binds the phone and logs in.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ILoginWithSmsCodeAndTokenTask.class)
                .setMobile(mobile).setSmsCode(smsCode).setThirdparty(platform, thirdpartyToken, openId), callback);
    }

    @Override
    public void getThirdpartyToken(final ThirdpartyPlatform platform, final ThirdpartyTokenCallback callback) {
        // Runs only the platform sign-in and returns its auth code to the caller; no account task
        // starts and no one is logged in.
        ThirdpartySocialSdk.auth(platform, new ThirdpartySocialSdk.Listener() {
            @Override
            public void onSuccess(ThirdpartyPlatform p, ThirdpartySDKConfig config, String authCode) {
                // Copies the code and app id into a new ThirdpartyAuthInfo before the thread
                // switch, so the Runnable delivers fixed values.
                final ThirdpartyAuthInfo info = new ThirdpartyAuthInfo();
                info.mAuthCode = authCode;
                info.mAppId = config.appId;
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenReceived(platform, info);
                    }
                });
            }

            @Override
            public void onFailed(ThirdpartyPlatform p, ThirdpartySDKConfig config, int code, String message) {
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure code and message are dropped here as well.
                        callback.onTokenFailed();
                    }
                });
            }

            @Override
            public void onCancel(ThirdpartyPlatform p, ThirdpartySDKConfig config) {
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenCancel();
                    }
                });
            }
        });
    }

    @Override
    public void loginWithUsername(String username, String password, UsernameLoginCallback callback) {
        // When the password is wrong, the task reports onVerifyFailed; UsernameLoginCallback
        // forwards that to onLoginFailed.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ILoginWithUsernameAndPasswordTask.class)
                .setUsernameAndPassword(username, password), callback);
    }

    @Override
    public void getMobileAuthConfig(String authType, String scheme, AuthConfigCallback callback) {
        // authType and scheme are set together in one call; on success the secret goes to
        // onGetAuthConfigSuccess.
        AccountTaskManager.runTask(AccountTaskManager.createTask(IGetMobileAuthConfigTask.class)
                .setAuthType(authType, scheme), callback);
    }

    @Override
    public void loginWithMobileAuth(String token, String authType, String scheme, OneClickLoginCallback callback) {
        // On success, AccountServiceHub calls the two-argument onLoginSuccess of
        // OneClickLoginCallback with the uid and ticket, not the LoginCallback form.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ILoginWithMobileAuthTokenTask.class)
                .setToken(token, authType, scheme), callback);
    }
}
