package com.uc.account.sdk.service.callback;

/**
 * Outcome of a mobile auth config request; the secret is Base64.
 */
public abstract class AuthConfigCallback implements AccountCallback {
    public void onGetAuthConfigSuccess(String base64Secret) {
    }

    public void onGetAuthConfigFailed(int status, String message, String tip) {
    }
}
