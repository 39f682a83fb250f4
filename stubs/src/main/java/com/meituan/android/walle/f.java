// Stand-in for Walle's WalleChannelReader (not served), under the shrunk name its caller uses:
// bq(context) is the path of the installed APK.
package com.meituan.android.walle;

import android.content.Context;

public final class f {
    private f() {
    }

    public static String bq(Context context) {
        return context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
    }
}
