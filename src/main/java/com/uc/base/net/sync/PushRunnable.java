/*
 * When run, wraps the stored app id, channel id, biz id and content in a ChannelInfo and passes it
 * to the entry's listener. All values are fixed at construction.
 */
package com.uc.base.net.sync;

final class PushRunnable implements Runnable {
    final ChannelTable table;
    final ChannelEntry entry;
    final String appId;
    final String channelId;
    final String bizId;
    final String content;

    PushRunnable(ChannelTable table, ChannelEntry entry, String appId, String channelId, String bizId, String content) {
        this.table = table;
        this.entry = entry;
        this.appId = appId;
        this.channelId = channelId;
        this.bizId = bizId;
        this.content = content;
    }

    @Override
    public final void run() {
        ChannelInfo info = new ChannelInfo(appId, channelId, bizId, content);
        entry.listener.onMessage(info);
    }
}
