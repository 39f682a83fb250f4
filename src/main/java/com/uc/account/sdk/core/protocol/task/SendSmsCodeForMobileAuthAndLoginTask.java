/*
 * Requests a login SMS code for a phone, optionally tied to a third-party account to be bound, and
 * reports to an AuthCallback on the UI thread. Whether a third-party token is present decides both
 * the extra request fields and the LoginType given to the callback. This is the same rule
 * LoginWithSmsCodeAndTokenTask uses.
 */
package com.uc.account.sdk.core.protocol.task;

import com.alibaba.fastjson.JSONObject;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.AccountCallbackHelper;
import com.uc.account.sdk.service.callback.AuthCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.Map;

public final class SendSmsCodeForMobileAuthAndLoginTask extends AccountNetTask implements ISendSmsCodeForMobileAuthAndLogin {
    private String mobile;
    /**
     * NONE by default, so callbacks get a platform even for a plain SMS code.
     */
    private ThirdpartyPlatform platform = ThirdpartyPlatform.NONE;
    private String thirdpartyToken;
    private String openId;

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setThirdparty(ThirdpartyPlatform platform, String thirdpartyToken, String openId) {
        // The platform replaces NONE even when the token is null, so a callback can name a
        // platform while the login type says SMS.
        this.platform = platform;
        this.thirdpartyToken = thirdpartyToken;
        this.openId = openId;
        return this;
    }

    private LoginType loginType() {
        // Evaluated when the callback runs, from the token set before the call.
        return thirdpartyToken != null ? LoginType.THIRDPARTY : LoginType.SMS;
    }

    @Override
    protected String path() {
        return "/sms/send";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("mobile", mobile);
        // Third-party fields go out only with a non-null token; a null openId among them is
        // dropped.
        if (thirdpartyToken != null) {
            params.put("platform", platform.getThirdpartyName());
            params.put("third_token", thirdpartyToken);
            params.put("open_id", openId);
        }
    }

    @Override
    protected void onSuccess(JSONObject data) {
        // Fetched on the reply thread; a missing callback, or one that is not an AuthCallback,
        // means no report.
        final AccountCallback callback = AccountCallbackHelper.take(taskName());
        if (callback instanceof AuthCallback) {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((AuthCallback) callback).onSmsCodeSent(loginType(), platform);
                }
            });
        }
    }

    @Override
    protected void onFailure(final int status, final String message, final String tip, final JSONObject data) {
        final AccountCallback callback = AccountCallbackHelper.take(taskName());
        if (callback instanceof AuthCallback) {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status 40002 gets the server's permit_type, or 0 when it is absent; every
                    // other failure, -1 included, becomes onSmsCodeFailed.
                    if (status == STATUS_PERMIT_REQUIRED) {
                        ((AuthCallback) callback).onPermitRequired(data.getIntValue("permit_type"), status, message, tip);
                    } else {
                        ((AuthCallback) callback).onSmsCodeFailed(loginType(), platform, status, message, tip);
                    }
                }
            });
        }
    }
}
