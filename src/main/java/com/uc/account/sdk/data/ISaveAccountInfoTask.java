/*
 * Save task type; the account to write is passed in beforehand.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDKTask;

public interface ISaveAccountInfoTask extends AccountSDKTask {
    ISaveAccountInfoTask setAccountInfo(AccountInfo accountInfo);
}
