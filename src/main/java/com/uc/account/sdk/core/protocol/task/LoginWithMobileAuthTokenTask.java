/*
 * Signs in with a carrier token; the shared login base handles the reply.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithMobileAuthTokenTask;

import java.util.Map;

public final class LoginWithMobileAuthTokenTask extends AccountNetLoginTask implements ILoginWithMobileAuthTokenTask {
    private String authType;
    private String scheme;

    @Override
    public ILoginWithMobileAuthTokenTask setToken(String token, String authType, String scheme) {
        // The token is kept in authCode, so it is both sent as token and passed to
        // handleLoginSuccess as the auth code.
        this.authCode = token;
        this.authType = authType;
        this.scheme = scheme;
        return this;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.MOBILE_AUTH;
    }

    @Override
    protected String path() {
        return "/login/mobile_auth";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // authType and scheme are only sent; they are not passed on after login.
        params.put("token", authCode);
        params.put("auth_type", authType);
        params.put("scheme", scheme);
    }
}
