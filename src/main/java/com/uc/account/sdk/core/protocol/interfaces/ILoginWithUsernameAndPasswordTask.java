/*
 * Signs in with a username and password; the setter returns the task.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;

public interface ILoginWithUsernameAndPasswordTask extends AccountSDKTask {
    ILoginWithUsernameAndPasswordTask setUsernameAndPassword(String username, String password);
}
