package com.uc.push.core;

/**
 * Holds the push channel of this process.
 */
public final class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    public volatile ChannelImpl channel = new ChannelImpl();

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }
}
