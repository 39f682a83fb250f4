/*
 * Puts an empty info into AccountModel, then deletes the account file. The delete result is
 * ignored, so a file that is already missing causes no error.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDK;

import java.io.File;

/**
 * Forgets the account, in memory and on disk.
 */
public final class ResetAccountInfoTask implements IResetAccountInfoTask {

    @Override
    public String taskName() {
        return "ResetAccountInfoTask";
    }

    @Override
    public void runTask() {
        AccountModel.getInstance().setAccountInfo(null);
        new File(AccountSDK.getConfig().getAccountFilePath()).delete();
    }
}
