/*
 * Signs in with a username and password; the login base handles the reply.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;

import java.util.Map;

public final class LoginWithUsernameAndPasswordTask extends AccountNetLoginTask implements ILoginWithUsernameAndPasswordTask {
    /**
     * Kept in private fields, not the base's credential fields, so handleLoginSuccess gets null
     * mobile, authCode, token and openId for this login.
     */
    private String username;
    private String password;

    @Override
    public ILoginWithUsernameAndPasswordTask setUsernameAndPassword(String username, String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.USERNAME_PASSWORD;
    }

    @Override
    protected String path() {
        return "/login/password";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // Both go into the form body as plain values, URL-encoded with the rest.
        params.put("username", username);
        params.put("password", password);
    }
}
