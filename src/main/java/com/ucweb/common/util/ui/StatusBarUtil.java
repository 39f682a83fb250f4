/*
 * Reads the platform's status bar height dimension through CommonUtil's resources.
 */
package com.ucweb.common.util.ui;

import android.content.res.Resources;

import com.ucweb.common.util.CommonUtil;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** The system's status bar height in pixels, 0 when unknown. */
    public static int getStatusBarHeight() {
        Resources resources = CommonUtil.getResources();
        // getIdentifier returns 0 when the platform has no such resource, and that leads to the 0
        // result.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
