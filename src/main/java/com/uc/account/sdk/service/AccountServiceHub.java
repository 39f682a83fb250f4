/*
 * Receives the success event of a login task and forwards it to the callback registered under that
 * task's name.
 */
package com.uc.account.sdk.service;

import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.event.LoginEventDispatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.AccountCallbackHelper;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.account.sdk.service.callback.OneClickLoginCallback;

/**
 * Tells the callback of a login task, on the UI thread, that its login succeeded.
 */
public final class AccountServiceHub implements LoginEventDispatcher {

    @Override
    public void notifyLoginSuccess(final AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken,
                                   String openId, final String uid, final String serviceTicket, String avatarUri,
                                   String nickname, final boolean isRegister) {
        // take removes the callback. A second event for the same task name therefore finds null
        // and returns without doing anything. The mobile, auth code, token, openId, avatar and
        // nickname passed in are not used here.
        final AccountCallback callback = AccountCallbackHelper.take(task.taskName());
        if (callback == null) {
            return;
        }
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // OneClickLoginCallback is tested first and receives the uid and ticket. Any other
                // LoginCallback, including ThirdAuthCallback and UsernameLoginCallback, receives
                // the uid and isRegister as the string "true" or "false". Other callback types
                // receive nothing.
                if (callback instanceof OneClickLoginCallback) {
                    ((OneClickLoginCallback) callback).onLoginSuccess(uid, serviceTicket);
                } else if (callback instanceof LoginCallback) {
                    ((LoginCallback) callback).onLoginSuccess(task.getLoginType(), task.getThirdpartyPlatform(), uid,
                            String.valueOf(isRegister));
                }
            }
        });
    }
}
