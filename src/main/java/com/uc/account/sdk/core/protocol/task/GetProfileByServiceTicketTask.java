/*
 * Reads the profile for a service ticket; ProfileTask sends the ticket and applies the reply, so
 * only the endpoint is chosen here.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;

public final class GetProfileByServiceTicketTask extends ProfileTask implements IGetProfileByServiceTicketTask {

    @Override
    public IGetProfileByServiceTicketTask setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
        return this;
    }

    @Override
    protected String path() {
        return "/user/profile";
    }
}
