/*
 * Signs in with a third-party platform's auth code; the login base handles the reply, including a
 * request to bind a phone.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.Map;

public final class LoginWithThirdpartyTokenTask extends AccountNetLoginTask implements ILoginWithThirdpartyToken {
    private String appId;

    @Override
    public ILoginWithThirdpartyToken setAuthInfo(ThirdpartyPlatform platform, String authCode, String appId) {
        this.thirdpartyPlatform = platform;
        this.authCode = authCode;
        // appId is only sent with the request; unlike authCode and the platform, it is not passed
        // on after login.
        this.appId = appId;
        return this;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.THIRDPARTY;
    }

    @Override
    protected String path() {
        return "/login/third";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // The platform is sent by its third-party name; a null appId is dropped from the body.
        params.put("platform", thirdpartyPlatform.getThirdpartyName());
        params.put("auth_code", authCode);
        params.put("app_id", appId);
    }
}
