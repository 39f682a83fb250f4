package com.uc.account.sdk.service.callback;

public abstract class ProfileCallback implements AccountCallback {
    /**
     * Called when the profile request ends, whether or not it succeeded.
     */
    public void onComplete() {
    }
}
