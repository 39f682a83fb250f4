package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;

/**
 * Refreshes the service ticket; a ticket the server rejects logs the account out.
 */
public interface IGetUserBasicInfoByServiceTicketTask extends AccountSDKTask {
    IGetUserBasicInfoByServiceTicketTask setServiceTicket(String serviceTicket);
}
