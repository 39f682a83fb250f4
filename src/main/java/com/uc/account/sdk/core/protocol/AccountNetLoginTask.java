/*
 * Finishes every login request. A status-0 reply passes uid, service_ticket, avatar_uri, nickname
 * and is_register, plus the credentials the subclasses set, to AccountStatusManager. Any failure
 * goes, by callback type and status, to one callback method on the UI thread.
 */
package com.uc.account.sdk.core.protocol;

import com.alibaba.fastjson.JSONObject;
import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.AccountCallbackHelper;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.account.sdk.service.callback.OneClickLoginCallback;
import com.uc.account.sdk.service.callback.ThirdAuthCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * A call that signs in. A reply with uid and service_ticket becomes the account
 * (AccountStatusManager.handleLoginSuccess); an error goes to the task's callback on the UI thread.
 */
public abstract class AccountNetLoginTask extends AccountNetTask {
    /**
     * Filled by subclass setters and passed on unchanged on success; a login kind that never sets
     * one passes null.
     */
    protected String mobile;
    protected String authCode;
    protected String thirdpartyToken;
    protected String openId;
    /**
     * NONE by default, so failure callbacks get a platform even when no third party is involved.
     */
    protected ThirdpartyPlatform thirdpartyPlatform = ThirdpartyPlatform.NONE;

    public abstract LoginType getLoginType();

    public ThirdpartyPlatform getThirdpartyPlatform() {
        return thirdpartyPlatform;
    }

    @Override
    protected void onSuccess(JSONObject data) {
        // fastjson turns a missing string field into null and a missing is_register into false.
        AccountStatusManager.Holder.getInstance().handleLoginSuccess(this, mobile, authCode, thirdpartyToken, openId,
                data.getString("uid"), data.getString("service_ticket"), data.getString("avatar_uri"),
                data.getString("nickname"), data.getBooleanValue("is_register"));
    }

    @Override
    protected void onFailure(final int status, final String message, final String tip, final JSONObject data) {
        // Fetched on the reply thread, before the switch to the UI thread.
        final AccountCallback callback = AccountCallbackHelper.take(taskName());
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getIntValue gives 0 when permit_type is absent, as after a network error.
                int permitType = data.getIntValue("permit_type");
                // OneClickLoginCallback is tested first and gets every failure as onLoginFail; a
                // callback of neither type hears nothing.
                if (callback instanceof OneClickLoginCallback) {
                    ((OneClickLoginCallback) callback).onLoginFail(permitType, status, message, tip);
                } else if (callback instanceof LoginCallback) {
                    LoginCallback loginCallback = (LoginCallback) callback;
                    if (status == STATUS_PERMIT_REQUIRED) {
                        loginCallback.onPermitRequired(permitType, status, message, tip);
                    } else if (status == STATUS_VERIFY_FAILED) {
                        loginCallback.onVerifyFailed(getLoginType(), thirdpartyPlatform, status, message, tip);
                    } else if (status == STATUS_BIND_REQUIRED && callback instanceof ThirdAuthCallback) {
                        ((ThirdAuthCallback) callback).onBindPhoneRequired(getLoginType(), thirdpartyPlatform,
                                data.getString("third_token"), data.getString("open_id"), data.getString("third_mobile"));
                    } else {
                        // Status 40003 for a LoginCallback that is not a ThirdAuthCallback ends
                        // here, and so do -1 and all other statuses.
                        loginCallback.onLoginFailed(getLoginType(), thirdpartyPlatform, status, message, tip);
                    }
                }
            }
        });
    }
}
