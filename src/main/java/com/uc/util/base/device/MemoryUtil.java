/*
 * Reads total device RAM through ActivityManager, using the context that UtilBase supplies.
 */
package com.uc.util.base.device;

import android.app.ActivityManager;
import android.content.Context;

import com.uc.util.base.app.UtilBase;

public final class MemoryUtil {
    private MemoryUtil() {
    }

    /** Total RAM in bytes, 0 when unknown. */
    public static long getTotalRam() {
        Context context = UtilBase.getContext();
        // Without a context or an activity-manager service there is nothing to ask, so the result
        // is 0.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
