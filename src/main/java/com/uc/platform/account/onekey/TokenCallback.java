/*
 * Receives either a vendor and token from a token request, or an error message.
 */
package com.uc.platform.account.onekey;

public interface TokenCallback {

    void onTokenSuccess(String vendor, String token);

    void onTokenFailed(String errMsg);
}
