package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Logs in with a platform's auth code; the server may ask to bind a phone (ThirdAuthCallback).
 */
public interface ILoginWithThirdpartyToken extends AccountSDKTask {
    ILoginWithThirdpartyToken setAuthInfo(ThirdpartyPlatform platform, String authCode, String appId);
}
