/*
 * Asks the server for the carrier auth settings of one auth type and scheme, and hands the secret
 * string to an AuthConfigCallback on the UI thread.
 */
package com.uc.account.sdk.core.protocol.task;

import com.alibaba.fastjson.JSONObject;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetMobileAuthConfigTask;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.AccountCallbackHelper;
import com.uc.account.sdk.service.callback.AuthConfigCallback;

import java.util.Map;

public final class GetMobileAuthConfigTask extends AccountNetTask implements IGetMobileAuthConfigTask {
    private String authType;
    private String scheme;

    /**
     * Both values are sent as auth_type and scheme; a null one is left out of the body.
     */
    @Override
    public IGetMobileAuthConfigTask setAuthType(String authType, String scheme) {
        this.authType = authType;
        this.scheme = scheme;
        return this;
    }

    @Override
    protected String path() {
        return "/mobile_auth/config";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("auth_type", authType);
        params.put("scheme", scheme);
    }

    @Override
    protected void onSuccess(final JSONObject data) {
        // Fetched on the reply thread; when the callback is missing or is not an
        // AuthConfigCallback, nothing is reported.
        final AccountCallback callback = AccountCallbackHelper.take(taskName());
        // The secret is read inside the Runnable, and a reply without one delivers null.
        if (callback instanceof AuthConfigCallback) {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((AuthConfigCallback) callback).onGetAuthConfigSuccess(data.getString("secret"));
                }
            });
        }
    }

    @Override
    protected void onFailure(final int status, final String message, final String tip, JSONObject data) {
        // Network errors arrive here too, as status -1 with the error text as the message.
        final AccountCallback callback = AccountCallbackHelper.take(taskName());
        if (callback instanceof AuthConfigCallback) {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((AuthConfigCallback) callback).onGetAuthConfigFailed(status, message, tip);
                }
            });
        }
    }
}
