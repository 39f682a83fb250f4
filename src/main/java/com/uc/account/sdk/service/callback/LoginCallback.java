package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Outcome of a login, told on the UI thread. data is the uid, extraData "true" for a newly
 * registered account.
 */
public abstract class LoginCallback implements AccountCallback {
    public void onPermitRequired(int permitType, int status, String message, String tip) {
    }

    public void onVerifyFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip) {
    }

    public void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String data, String extraData) {
    }

    public void onLoginFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip) {
    }
}
