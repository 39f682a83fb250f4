package com.uc.push.core;

import android.content.Context;
import android.os.Message;

import com.uc.push.handler.MessageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Hands each message that reaches PushHandlerService to the registered handlers, in key order;
 * each handler picks the message ids it knows.
 */
public final class PushCore {

    private static final PushCore INSTANCE = new PushCore();

    public Context mContext;

    public final Map<Integer, MessageHandler> handlers = new ConcurrentSkipListMap<>();

    private PushCore() {
    }

    public static PushCore getInstance() {
        return INSTANCE;
    }

    public void dispatch(Message message) {
        for (MessageHandler handler : handlers.values()) {
            handler.handle(message);
        }
    }
}
