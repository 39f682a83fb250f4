package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;

/**
 * Gets the Base64 carrier auth secret for an auth type and scheme (AuthConfigCallback).
 */
public interface IGetMobileAuthConfigTask extends AccountSDKTask {
    IGetMobileAuthConfigTask setAuthType(String authType, String scheme);
}
