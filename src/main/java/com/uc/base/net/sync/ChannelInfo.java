/*
 * Mutable holder for one channel's app id, channel id, bound user and biz, sequence number, and a
 * paused flag that starts false.
 */
package com.uc.base.net.sync;

public final class ChannelInfo {
    public String bizId;
    public boolean paused = false;
    public String mChannelId;
    public String mAppId;
    public long seq;
    public String userId;

    public ChannelInfo() {
    }

    public ChannelInfo(String appId, String channelId, String userId, String bizId) {
        mAppId = appId;
        mChannelId = channelId;
        this.userId = userId;
        this.bizId = bizId;
    }
}
