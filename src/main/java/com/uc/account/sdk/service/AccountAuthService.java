package com.uc.account.sdk.service;

import com.uc.account.sdk.service.callback.AuthCallback;
import com.uc.account.sdk.service.callback.AuthConfigCallback;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.account.sdk.service.callback.OneClickLoginCallback;
import com.uc.account.sdk.service.callback.ThirdAuthCallback;
import com.uc.account.sdk.service.callback.ThirdpartyTokenCallback;
import com.uc.account.sdk.service.callback.UsernameLoginCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Ways to sign in. Every outcome reaches the given callback on the UI thread.
 */
public interface AccountAuthService {
    /**
     * Sends a login SMS code to the phone.
     */
    void loginWithToken(String mobile, AuthCallback callback);

    /**
     * Logs in with the phone and the SMS code sent to it.
     */
    void loginWithUsernamePassword(String mobile, String smsCode, LoginCallback callback);

    void loginWithThirdparty(ThirdpartyPlatform platform, ThirdAuthCallback callback);

    /**
     * Sends an SMS code for binding the phone to a third-party account.
     */
    void loginWithThirdpartyToken(ThirdpartyPlatform platform, String mobile, String thirdpartyToken, String openId, AuthCallback callback);

    /**
     * Binds the phone to a third-party account with the SMS code, and logs in.
     */
    void bindThirdparty(ThirdpartyPlatform platform, String mobile, String smsCode, String thirdpartyToken, String openId, LoginCallback callback);

    void getThirdpartyToken(ThirdpartyPlatform platform, ThirdpartyTokenCallback callback);

    void loginWithUsername(String username, String password, UsernameLoginCallback callback);

    void getMobileAuthConfig(String authType, String scheme, AuthConfigCallback callback);

    void loginWithMobileAuth(String token, String authType, String scheme, OneClickLoginCallback callback);
}
