/*
 * Sends a new nickname and avatar with the ticket; ProfileTask applies the profile the server
 * returns and runs the callback.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.core.protocol.interfaces.IUpdateProfileByServiceTicketTask;

import java.util.Map;

public final class UpdateProfileByServiceTicketTask extends ProfileTask implements IUpdateProfileByServiceTicketTask {
    private String nickname;
    private String avatarUri;

    @Override
    public IUpdateProfileByServiceTicketTask setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
        return this;
    }

    @Override
    public IUpdateProfileByServiceTicketTask setProfile(String nickname, String avatarUri) {
        this.nickname = nickname;
        this.avatarUri = avatarUri;
        return this;
    }

    @Override
    protected String path() {
        return "/user/profile/update";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // The ticket goes first, then the profile fields; a null nickname or avatarUri is left out
        // of the body.
        super.putParams(params);
        params.put("nickname", nickname);
        params.put("avatar_uri", avatarUri);
    }
}
