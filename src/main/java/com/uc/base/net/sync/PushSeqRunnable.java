/*
 * Works like PushRunnable, but the ChannelInfo it hands to the entry's listener is marked paused
 * and carries the message's sequence number. ChannelTable.pull posts pulled messages in the same
 * shape.
 */
package com.uc.base.net.sync;

final class PushSeqRunnable implements Runnable {
    final ChannelTable table;
    final String appId;
    final String channelId;
    final String bizId;
    final String content;
    final long seq;
    final ChannelEntry entry;

    PushSeqRunnable(ChannelTable table, String appId, String channelId, String bizId, String content, long seq, ChannelEntry entry) {
        this.table = table;
        this.appId = appId;
        this.channelId = channelId;
        this.bizId = bizId;
        this.content = content;
        this.seq = seq;
        this.entry = entry;
    }

    @Override
    public final void run() {
        ChannelInfo info = new ChannelInfo(appId, channelId, bizId, content);
        info.paused = true;
        info.seq = seq;
        this.entry.listener.onMessage(info);
    }
}
