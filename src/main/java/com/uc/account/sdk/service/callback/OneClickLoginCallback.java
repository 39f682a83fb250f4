package com.uc.account.sdk.service.callback;

/**
 * Outcome of a login with a carrier token.
 */
public abstract class OneClickLoginCallback implements AccountCallback {
    public void onLoginSuccess(String uid, String serviceTicket) {
    }

    public void onLoginFail(int permitType, int status, String message, String tip) {
    }
}
