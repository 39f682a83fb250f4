package com.uc.account.sdk.core.event;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

/**
 * Hands a finished login to the callback of the task that made it.
 */
public interface LoginEventDispatcher {
    void notifyLoginSuccess(AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken,
                            String openId, String uid, String serviceTicket, String avatarUri, String nickname,
                            boolean isRegister);
}
