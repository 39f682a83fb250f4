package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;

/**
 * Fetches nickname, avatar and kps into the account, then calls its ProfileCallback.
 */
public interface IGetProfileByServiceTicketTask extends AccountSDKTask {
    IGetProfileByServiceTicketTask setServiceTicket(String serviceTicket);
}
