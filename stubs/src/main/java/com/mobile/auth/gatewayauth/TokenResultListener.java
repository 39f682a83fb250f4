package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-click login SDK's token listener; success carries a TokenRet JSON.
 */
public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String message);
}
