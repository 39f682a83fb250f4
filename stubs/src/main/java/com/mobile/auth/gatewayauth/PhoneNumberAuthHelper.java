package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth). One-click login needs
 * the carrier's gateway, which no device here reaches: the environment check answers false and
 * every phone or token request fails through the listener the caller registers.
 */
public class PhoneNumberAuthHelper {
    public static final String MSG_NOT_AVAILABLE = "one-click login is not available on this device";

    private static PhoneNumberAuthHelper sInstance;
    private String authSDKInfo;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        return sInstance;
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void getLoginMaskPhone(int timeoutMs, OnLoginPhoneListener listener) {
        listener.onGetFailed(authSDKInfo == null ? "auth sdk info is not set" : MSG_NOT_AVAILABLE);
    }

    public void getLoginToken(int timeoutMs, TokenResultListener listener) {
        listener.onTokenFailed(authSDKInfo == null ? "auth sdk info is not set" : MSG_NOT_AVAILABLE);
    }
}
