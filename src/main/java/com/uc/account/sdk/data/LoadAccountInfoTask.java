/*
 * Reads the whole account file, decrypts it through PlatformInnerAPI, parses the UTF-8 JSON and
 * puts the resulting AccountInfo into AccountModel. It reverses the steps of SaveAccountInfoTask.
 */
package com.uc.account.sdk.data;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLog;
import com.uc.platform.base.PlatformInnerAPI;

import java.io.File;
import java.io.FileInputStream;

/**
 * Restores the saved account into AccountModel; a missing or unreadable file leaves it logged out.
 */
public final class LoadAccountInfoTask implements ILoadAccountInfoTask {

    @Override
    public String taskName() {
        return "LoadAccountInfoTask";
    }

    @Override
    public void runTask() {
        File file = new File(AccountSDK.getConfig().getAccountFilePath());
        if (!file.exists()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read call may return fewer bytes than asked, so the loop keeps reading
            // until the buffer is full. A -1 stops the loop early and leaves the rest of the
            // buffer zero.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            byte[] plain = PlatformInnerAPI.decrypt(data);
            // A null decrypt result leaves the current model unchanged.
            if (plain != null) {
                // A JSON string that parses to null reaches setAccountInfo, which replaces it with
                // an empty info.
                AccountModel.getInstance().setAccountInfo(JSON.parseObject(new String(plain, "UTF-8"), AccountInfo.class));
            }
        } catch (Exception e) {
            // Read, decrypt and parse errors are only logged, so the task ends normally.
            AccountLog.errorWithStack("LoadAccountInfoTask", "load account failed", e);
        }
    }
}
