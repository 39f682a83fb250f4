package com.uc.account.sdk.service.callback.model;

/**
 * What a platform sign-in gives back: its auth code and the app id it was made for.
 */
public final class ThirdpartyAuthInfo {
    public String mAuthCode;
    public String mAppId;
}
