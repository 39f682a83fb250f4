package com.uc.account.sdk.core.protocol.task;

import com.alibaba.fastjson.JSONObject;
import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.locator.ServiceLocator;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.event.LoginListener;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.AccountCallbackHelper;
import com.uc.account.sdk.service.callback.ProfileCallback;

import java.util.Map;

/**
 * A profile call: the nickname, avatar and kps it returns go into the account of the same ticket,
 * which is saved, and listeners hear onAccountUpdated. The ProfileCallback runs either way.
 */
abstract class ProfileTask extends AccountNetTask {
    String serviceTicket;

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("service_ticket", serviceTicket);
    }

    @Override
    protected void onSuccess(JSONObject data) {
        AccountInfo info = AccountModel.getInstance().getAccountInfo();
        // The account may have changed while the call ran; another ticket's profile is dropped.
        if (serviceTicket != null && serviceTicket.equals(info.getServiceTicket())) {
            info.setNickname(data.getString("nickname"));
            info.setAvatarUri(data.getString("avatar_uri"));
            info.setKps(data.getString("kps"));
            AccountStatusManager.Holder.getInstance().saveAccountInfo(info);
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.get(LoginListener.class).onAccountUpdated();
                }
            });
        }
        complete();
    }

    @Override
    protected void onFailure(int status, String message, String tip, JSONObject data) {
        complete();
    }

    private void complete() {
        AccountCallback callback = AccountCallbackHelper.take(taskName());
        if (callback instanceof ProfileCallback) {
            ((ProfileCallback) callback).onComplete();
        }
    }
}
