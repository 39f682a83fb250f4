/*
 * Static entry point that forwards account queries and login requests to two service objects held
 * in public static fields. Login state, account info, access token, extras and logout go to
 * stateService, while token, password, third-party login and binding go to authService. Both
 * fields are filled by the nested holder's static initializer, which AccountSDK.init loads. So
 * every method here depends on init having run, and each one checks its service with
 * Preconditions.requireNonNull before delegating.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.base.Preconditions;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.service.AccountAuthService;
import com.uc.account.sdk.service.AccountStateService;
import com.uc.account.sdk.service.callback.AuthCallback;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.account.sdk.service.callback.ThirdAuthCallback;
import com.uc.account.sdk.service.impl.DefaultAccountAuthService;
import com.uc.account.sdk.service.impl.DefaultAccountStateService;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public final class AccountFacade {

    /**
     * Public and mutable, so any caller can replace an implementation after the holder installs
     * the defaults.
     */
    public static AccountStateService stateService;
    public static AccountAuthService authService;

    public static AccountInfo getAccountInfo() {
        Preconditions.requireNonNull(stateService);
        return stateService.getAccountInfo();
    }

    public static boolean isLogin() {
        Preconditions.requireNonNull(stateService);
        return stateService.isLogin();
    }

    public static void logout() {
        Preconditions.requireNonNull(stateService);
        stateService.logout();
    }

    public static void loginWithToken(String token, AuthCallback callback) {
        Preconditions.requireNonNull(authService);
        authService.loginWithToken(token, callback);
    }

    public static void loginWithUsernamePassword(String userName, String password, LoginCallback callback) {
        Preconditions.requireNonNull(authService);
        authService.loginWithUsernamePassword(userName, password, callback);
    }

    public static void loginWithThirdparty(ThirdpartyPlatform thirdpartyPlatform, ThirdAuthCallback callback) {
        Preconditions.requireNonNull(authService);
        authService.loginWithThirdparty(thirdpartyPlatform, callback);
    }

    public static void loginWithThirdpartyToken(ThirdpartyPlatform thirdpartyPlatform, String type, String openId, String openToken, AuthCallback callback) {
        Preconditions.requireNonNull(authService);
        authService.loginWithThirdpartyToken(thirdpartyPlatform, type, openId, openToken, callback);
    }

    public static void bindThirdparty(ThirdpartyPlatform thirdpartyPlatform, String type, String openId, String openToken, String bindCredential, LoginCallback loginCallback) {
        Preconditions.requireNonNull(authService);
        authService.bindThirdparty(thirdpartyPlatform, type, openId, openToken, bindCredential, loginCallback);
    }

    public static String getAccessToken() {
        Preconditions.requireNonNull(stateService);
        return stateService.getAccessToken();
    }

    public static String getExtra(String key) {
        Preconditions.requireNonNull(stateService);
        return stateService.getExtra(key);
    }


    /**
     * Exists only for its static initializer. Loading this class once installs the default auth
     * and state services into the facade fields, and the private constructor keeps it from being
     * instantiated.
     */
    static final class ServiceHolder {

        static {
            DefaultAccountAuthService defaultAccountAuthService = new DefaultAccountAuthService();
            authService = defaultAccountAuthService;
            stateService = new DefaultAccountStateService();
        }

        private ServiceHolder() {
        }
    }
}
