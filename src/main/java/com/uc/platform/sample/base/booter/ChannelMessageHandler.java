package com.uc.platform.sample.base.booter;

import android.content.Context;
import android.content.Intent;

import com.uc.channelsdk.data.UCLink;
import com.uc.push.accs.PushClickHandler;

import java.io.UnsupportedEncodingException;

/**
 * Holds the launch context and intent, and handles open messages from channel links.
 *
 */

public final class ChannelMessageHandler {

    public PushClickHandler pushReceiver;

    public Context mContext;

    public Intent mIntent;

    public ChannelMessageHandler(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    /**
     * Handle open message
     *
     * @param link the channel link
     * @return the router's result, or true if the link could not be decoded
     */
    public static boolean handleChannelMessage(UCLink link) {
        try {
            return ChannelMessageRouter.handleOpenMessage(link);
        } catch (UnsupportedEncodingException e) {

        }
        return true;
    }
}
