/*
 * Each constant carries the lowercase string getLoginType returns; SMS gives "sms", MOBILE_AUTH
 * gives "mobile_auth".
 */
package com.uc.account.sdk.core.protocol;

/**
 * How an account signed in.
 */
public enum LoginType {
    SMS("sms"),
    USERNAME_PASSWORD("username_password"),
    THIRDPARTY("thirdparty"),
    MOBILE_AUTH("mobile_auth");

    private final String loginType;

    LoginType(String loginType) {
        this.loginType = loginType;
    }

    public final String getLoginType() {
        return this.loginType;
    }
}
