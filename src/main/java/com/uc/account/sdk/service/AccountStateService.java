package com.uc.account.sdk.service;

import com.uc.account.sdk.data.AccountInfo;

public interface AccountStateService {
    AccountInfo getAccountInfo();

    boolean isLogin();

    void logout();

    /**
     * The kps of the account, null while logged out.
     */
    String getAccessToken();

    /**
     * The account's sign of key, null while logged out.
     */
    String getExtra(String key);
}
