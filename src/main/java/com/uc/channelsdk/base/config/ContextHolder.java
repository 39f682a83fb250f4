/*
 * Abstract base that keeps an Android Context, fixed at construction, for subclasses to use.
 */
package com.uc.channelsdk.base.config;

import android.content.Context;

/**
 * ContextHolder
 */
public abstract class ContextHolder {

    public final Context mContext;

    public ContextHolder(Context context) {
        this.mContext = context;
    }
}
