package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Logs in with a phone and its SMS code (reported to a LoginCallback).
 */
public interface ILoginWithSmsCodeAndTokenTask extends AccountSDKTask {
    ILoginWithSmsCodeAndTokenTask setMobile(String mobile);

    ILoginWithSmsCodeAndTokenTask setSmsCode(String smsCode);

    /**
     * The login also binds the phone to this third-party account.
     */
    ILoginWithSmsCodeAndTokenTask setThirdparty(ThirdpartyPlatform platform, String thirdpartyToken, String openId);
}
