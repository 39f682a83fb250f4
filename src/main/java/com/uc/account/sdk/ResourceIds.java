/*
 * Holds integer Android resource IDs for one layout and one view, grouped as in generated R
 * classes.
 */
package com.uc.account.sdk;

public final class ResourceIds {

    public static final class Layout {
        public static final int activity_account_auth = 2131427357;
    }

    public static final class Id {
        public static final int content_view = 2131230845;
    }
}
