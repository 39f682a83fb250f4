package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Outcome of an SMS code request, told on the UI thread.
 */
public abstract class AuthCallback implements AccountCallback {
    public void onSmsCodeSent(LoginType loginType, ThirdpartyPlatform platform) {
    }

    public void onSmsCodeFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip) {
    }

    public void onPermitRequired(int permitType, int status, String message, String tip) {
    }
}
