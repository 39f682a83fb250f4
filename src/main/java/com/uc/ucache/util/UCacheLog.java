package com.uc.ucache.util;

import com.uc.util.base.log.LogUtil;

public final class UCacheLog {
    public static void log(String str, String str2) {
        LogUtil.d("UCache", "" + str + ":" + str2);
    }
}
