/*
 * Refreshes the stored ticket through the server and reports the result to listeners through the
 * UserInfoRefresh runnables on the UI thread. Success touches the account only while it still
 * holds the ticket that was sent. On failure, the status decides between logout, false and retry.
 */
package com.uc.account.sdk.core.protocol.task;

import com.alibaba.fastjson.JSONObject;
import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.UserInfoRefreshFalseRunnable;
import com.uc.account.sdk.UserInfoRefreshRetryRunnable;
import com.uc.account.sdk.UserInfoRefreshTrueRunnable;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import java.util.Map;

/**
 * Renews the ticket: the server may hand out a new ticket and kps; the refresh time is stamped and
 * saved. A rejected ticket logs the account out as kicked out.
 */
public final class GetUserBasicInfoByServiceTicketTask extends AccountNetTask implements IGetUserBasicInfoByServiceTicketTask {
    private String serviceTicket;

    @Override
    public IGetUserBasicInfoByServiceTicketTask setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
        return this;
    }

    @Override
    protected String path() {
        return "/user/basic";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("service_ticket", serviceTicket);
    }

    @Override
    protected void onSuccess(JSONObject data) {
        AccountStatusManager manager = AccountStatusManager.Holder.getInstance();
        AccountInfo info = AccountModel.getInstance().getAccountInfo();
        // A login or logout during the call changes the stored ticket; a stale reply then changes
        // nothing, yet listeners are still told true.
        if (serviceTicket != null && serviceTicket.equals(info.getServiceTicket())) {
            // Missing fields keep their current values rather than being cleared.
            if (data.getString("service_ticket") != null) {
                info.setServiceTicket(data.getString("service_ticket"));
            }
            if (data.getString("kps") != null) {
                info.setKps(data.getString("kps"));
            }
            // Stamped on every matching reply, even one that brought no new ticket.
            info.setLastUpdateServiceTicketTimestamp(System.currentTimeMillis());
            manager.saveAccountInfo(info);
        }
        TaskExecutor.runOnUiThread(new UserInfoRefreshTrueRunnable(manager));
    }

    @Override
    protected void onFailure(int status, String message, String tip, JSONObject data) {
        AccountStatusManager manager = AccountStatusManager.Holder.getInstance();
        if (status == STATUS_TICKET_INVALID) {
            // Status 40004 passes kickOut true, so listeners learn the server rejected the ticket;
            // the refresh is then reported false.
            manager.onAccountLogout(taskName(), requestId, true);
            TaskExecutor.runOnUiThread(new UserInfoRefreshFalseRunnable(manager));
        } else if (status == STATUS_NET_ERROR) {
            // Status -1 means no reply at all, so the retry runnable is posted instead of a false
            // result.
            TaskExecutor.runOnUiThread(new UserInfoRefreshRetryRunnable(manager));
        } else {
            // Any other error reports false and keeps the account.
            TaskExecutor.runOnUiThread(new UserInfoRefreshFalseRunnable(manager));
        }
    }
}
