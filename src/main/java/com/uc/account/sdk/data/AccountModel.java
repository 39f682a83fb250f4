package com.uc.account.sdk.data;

import android.text.TextUtils;

/**
 * The in-memory account of the process.
 */
public final class AccountModel {
    private static final AccountModel INSTANCE = new AccountModel();

    private volatile AccountInfo accountInfo = new AccountInfo();

    public static AccountModel getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(accountInfo.getServiceTicket());
    }

    /**
     * Never null: an empty info while logged out.
     */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo == null ? new AccountInfo() : accountInfo;
    }
}
