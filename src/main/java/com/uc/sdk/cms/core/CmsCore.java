/*
 * Holds the CMS SDK context in a singleton created by its nested Holder class; CMSConfig.Builder
 * reads it to fill in the network type.
 */
package com.uc.sdk.cms.core;

import android.content.Context;

public final class CmsCore {
    private Context context;

    public static final class Holder {
        private static final CmsCore INSTANCE = new CmsCore();

        public static CmsCore getInstance() {
            return INSTANCE;
        }
    }

    public void setContext(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
