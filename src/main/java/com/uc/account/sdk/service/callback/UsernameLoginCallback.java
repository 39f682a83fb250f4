package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Outcome of a username and password login; a wrong password is a failed login.
 */
public abstract class UsernameLoginCallback extends LoginCallback {
    @Override
    public void onVerifyFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip) {
        onLoginFailed(loginType, platform, status, message, tip);
    }
}
