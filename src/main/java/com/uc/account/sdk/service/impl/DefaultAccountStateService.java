/*
 * Reads login state from AccountModel and starts tasks to change it.
 */
package com.uc.account.sdk.service.impl;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.core.protocol.AccountNetTask;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.data.ILoadAccountInfoTask;
import com.uc.account.sdk.service.AccountStateService;

/**
 * The account of AccountModel. Creating the service restores the saved account.
 */
public final class DefaultAccountStateService implements AccountStateService {

    public DefaultAccountStateService() {
        // Runs with no callback. Until the saved account is loaded, AccountModel holds an empty
        // info, so isLogin returns false.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ILoadAccountInfoTask.class), null);
    }

    @Override
    public AccountInfo getAccountInfo() {
        return AccountModel.getInstance().getAccountInfo();
    }

    @Override
    public boolean isLogin() {
        return AccountModel.getInstance().isLogin();
    }

    @Override
    public void logout() {
        // Passes the current ticket to the logout task; this method does not clear the account in
        // memory.
        AccountTaskManager.runTask(AccountTaskManager.createTask(ILogoutTask.class)
                .setServiceTicket(getAccountInfo().getServiceTicket()), null);
    }

    @Override
    public String getAccessToken() {
        // Returns null while logged out, even if an old kps is still stored in the info.
        return isLogin() ? getAccountInfo().getKps() : null;
    }

    /**
     * MD5 of key, the service ticket and the client salt.
     */
    @Override
    public String getExtra(String key) {
        if (!isLogin()) {
            return null;
        }
        // The three values are joined with no separator: key "a", ticket "T" and salt "S" hash the
        // string "aTS".
        return AccountNetTask.md5(key + getAccountInfo().getServiceTicket() + AccountSDK.getConfig().getSalt());
    }
}
