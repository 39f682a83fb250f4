package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;

/**
 * Logs in with a carrier token (OneClickLoginCallback).
 */
public interface ILoginWithMobileAuthTokenTask extends AccountSDKTask {
    ILoginWithMobileAuthTokenTask setToken(String token, String authType, String scheme);
}
