/*
 * Writes debug messages under the UCache tag, formatted as tag, colon, message.
 */
package com.uc.ucache.util;

import com.uc.util.base.log.LogUtil;

public final class UCacheLog {
    public static void log(String tag, String message) {
        LogUtil.d("UCache", "" + tag + ":" + message);
    }
}
