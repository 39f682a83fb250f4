/*
 * Serializes the account given to setAccountInfo to JSON, encrypts its UTF-8 bytes through
 * PlatformInnerAPI and overwrites the account file. LoadAccountInfoTask reads the file back
 * through the same steps in reverse.
 */
package com.uc.account.sdk.data;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLog;
import com.uc.platform.base.PlatformInnerAPI;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the account, encrypted, to the account file of the active environment.
 */
public final class SaveAccountInfoTask implements ISaveAccountInfoTask {
    private AccountInfo accountInfo;

    @Override
    public ISaveAccountInfoTask setAccountInfo(AccountInfo accountInfo) {
        // Returns this, so the account can be set inline when the task is created.
        this.accountInfo = accountInfo;
        return this;
    }

    @Override
    public String taskName() {
        return "SaveAccountInfoTask";
    }

    @Override
    public void runTask() {
        File file = new File(AccountSDK.getConfig().getAccountFilePath());
        // The parent folders are created first so that the output stream can create the file; the
        // result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PlatformInnerAPI.encrypt(JSON.toJSONString(accountInfo).getBytes("UTF-8")));
        } catch (Exception e) {
            // Failures are only logged, and the in-memory account is not changed here.
            AccountLog.errorWithStack("SaveAccountInfoTask", "save account failed", e);
        }
    }
}
