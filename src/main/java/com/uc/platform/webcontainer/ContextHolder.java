/*
 * Holds the Context given at construction in a public field.
 */
package com.uc.platform.webcontainer;

import android.content.Context;

public final class ContextHolder {

    public Context mContext;

    public ContextHolder(Context context) {
        this.mContext = context;
    }

}
