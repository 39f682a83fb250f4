package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Outcome of a third-party login: the platform's own sign-in, then the account server's login,
 * which may ask to bind a phone first.
 */
public abstract class ThirdAuthCallback extends LoginCallback {
    public void onBindPhoneRequired(LoginType loginType, ThirdpartyPlatform platform, String thirdpartyToken,
                                    String openId, String thirdpartyMobile) {
    }

    public void onThirdpartyAuthFailed(LoginType loginType, ThirdpartyPlatform platform) {
    }

    public void onThirdpartyAuthCancel(LoginType loginType, ThirdpartyPlatform platform) {
    }
}
