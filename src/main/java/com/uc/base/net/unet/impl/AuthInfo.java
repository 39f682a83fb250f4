package com.uc.base.net.unet.impl;

/**
 * The app's credentials for the upaas services, handed to UnetManager.setAuthInfo.
 */
public final class AuthInfo {
    public final String appKey;
    public final String authCode;

    public AuthInfo(String appKey, String authCode) {
        this.appKey = appKey;
        this.authCode = authCode;
    }
}
