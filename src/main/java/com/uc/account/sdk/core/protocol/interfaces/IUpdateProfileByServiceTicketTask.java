package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;

/**
 * Changes nickname and avatar on the server, then calls its ProfileCallback.
 */
public interface IUpdateProfileByServiceTicketTask extends AccountSDKTask {
    IUpdateProfileByServiceTicketTask setServiceTicket(String serviceTicket);

    IUpdateProfileByServiceTicketTask setProfile(String nickname, String avatarUri);
}
