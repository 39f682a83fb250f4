/*
 * Ends the session of a service ticket; the setter returns the task.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;

public interface ILogoutTask extends AccountSDKTask {
    ILogoutTask setServiceTicket(String serviceTicket);
}
