package com.uc.push.stat;

import android.content.Context;

/**
 * Holds the context of the push stats of this process.
 */
public final class PushStatManager {

    private static final PushStatManager INSTANCE = new PushStatManager();

    public Context mContext;

    private PushStatManager() {
    }

    public static PushStatManager getInstance() {
        return INSTANCE;
    }
}
