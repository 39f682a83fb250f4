/*
 * Signs in with a phone and SMS code, and can bind a third-party account in the same call; the
 * login base handles the reply.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.Map;

public final class LoginWithSmsCodeAndTokenTask extends AccountNetLoginTask implements ILoginWithSmsCodeAndTokenTask {

    @Override
    public ILoginWithSmsCodeAndTokenTask setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public ILoginWithSmsCodeAndTokenTask setSmsCode(String smsCode) {
        // Stored as authCode, the field the login base hands to handleLoginSuccess.
        this.authCode = smsCode;
        return this;
    }

    @Override
    public ILoginWithSmsCodeAndTokenTask setThirdparty(ThirdpartyPlatform platform, String thirdpartyToken, String openId) {
        this.thirdpartyPlatform = platform;
        this.thirdpartyToken = thirdpartyToken;
        this.openId = openId;
        return this;
    }

    @Override
    public LoginType getLoginType() {
        // A non-null third-party token alone marks the login as THIRDPARTY; setThirdparty with a
        // null token leaves it SMS.
        return thirdpartyToken != null ? LoginType.THIRDPARTY : LoginType.SMS;
    }

    @Override
    protected String path() {
        return "/login/sms";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("mobile", mobile);
        params.put("sms_code", authCode);
        // Uses the same test as getLoginType, so the three third-party fields are sent exactly
        // when the login type is THIRDPARTY.
        if (thirdpartyToken != null) {
            params.put("platform", thirdpartyPlatform.getThirdpartyName());
            params.put("third_token", thirdpartyToken);
            params.put("open_id", openId);
        }
    }
}
