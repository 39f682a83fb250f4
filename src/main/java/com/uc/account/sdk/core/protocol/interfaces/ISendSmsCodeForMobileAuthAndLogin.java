package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Sends a login SMS code to a phone (reported to an AuthCallback).
 */
public interface ISendSmsCodeForMobileAuthAndLogin extends AccountSDKTask {
    ISendSmsCodeForMobileAuthAndLogin setMobile(String mobile);

    /**
     * The code is for binding the phone to this third-party account.
     */
    ISendSmsCodeForMobileAuthAndLogin setThirdparty(ThirdpartyPlatform platform, String thirdpartyToken, String openId);
}
