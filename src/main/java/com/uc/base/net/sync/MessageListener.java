/*
 * Callback that receives channel messages as ChannelInfo objects.
 */
package com.uc.base.net.sync;

public interface MessageListener {
    void onMessage(final ChannelInfo info);
}
