/*
 * Sends the ticket to /logout; success and failure end in the same local logout.
 */
package com.uc.account.sdk.core.protocol.task;

import com.alibaba.fastjson.JSONObject;
import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;

import java.util.Map;

/**
 * Ends the session on the server; the local account is dropped whatever the server answers.
 */
public final class LogoutTask extends AccountNetTask implements ILogoutTask {
    private String serviceTicket;

    @Override
    public ILogoutTask setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
        return this;
    }

    @Override
    protected String path() {
        return "/logout";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // The form encoder leaves a null ticket out of the body, yet the local logout still
        // happens.
        params.put("service_ticket", serviceTicket);
    }

    @Override
    protected void onSuccess(JSONObject data) {
        // Passes kickOut false, so listeners see a requested logout rather than a rejected ticket.
        AccountStatusManager.Holder.getInstance().onAccountLogout(taskName(), requestId, false);
    }

    @Override
    protected void onFailure(int status, String message, String tip, JSONObject data) {
        // Network errors land here too; no reply was read, so requestId may still be null.
        AccountStatusManager.Holder.getInstance().onAccountLogout(taskName(), requestId, false);
    }
}
