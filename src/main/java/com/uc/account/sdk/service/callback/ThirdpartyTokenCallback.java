/*
 * Receives the result of getThirdpartyToken: an auth code with its app id, a failure, or a cancel.
 * Each method does nothing by default.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.service.callback.model.ThirdpartyAuthInfo;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class ThirdpartyTokenCallback implements AccountCallback {
    public void onTokenFailed() {
    }

    public void onTokenCancel() {
    }

    public void onTokenReceived(ThirdpartyPlatform platform, ThirdpartyAuthInfo authInfo) {
    }
}
