/*
 * Holds one account as a plain bean with a getter and a setter for each field, the shape that
 * fastjson writes in SaveAccountInfoTask and reads back in LoadAccountInfoTask. A new instance has
 * every field null or zero, and AccountModel uses such an instance to mean logged out. The
 * platform getter maps a null field to NONE, so readers never see a null platform even though the
 * field itself may stay null.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * The signed-in account, stored as JSON. An empty info (no service ticket) means logged out.
 */
public final class AccountInfo {
    private String uid;
    /**
     * AccountModel.isLogin treats a null or empty ticket as logged out, so clearing this field
     * logs the account out in memory.
     */
    private String serviceTicket;
    private String nickname;
    private String avatarUri;
    private String kps;
    private LoginType loginType;
    private ThirdpartyPlatform thirdpartyPlatform;
    /**
     * Both timestamps are plain longs that stay 0 until set; this class never fills them itself
     * and only stores what callers pass.
     */
    private long loginTime;
    private long lastUpdateServiceTicketTimestamp;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    /**
     * The access token the server issues with the profile.
     */
    public String getKps() {
        return kps;
    }

    public void setKps(String kps) {
        this.kps = kps;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * NONE when the account did not come from a third party.
     */
    public ThirdpartyPlatform getThirdpartyPlatform() {
        // An empty info, or one parsed from JSON without a platform, still returns NONE here
        // instead of null.
        return thirdpartyPlatform == null ? ThirdpartyPlatform.NONE : thirdpartyPlatform;
    }

    public void setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
        this.thirdpartyPlatform = thirdpartyPlatform;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLastUpdateServiceTicketTimestamp() {
        return lastUpdateServiceTicketTimestamp;
    }

    public void setLastUpdateServiceTicketTimestamp(long lastUpdateServiceTicketTimestamp) {
        this.lastUpdateServiceTicketTimestamp = lastUpdateServiceTicketTimestamp;
    }
}
