package com.uc.weex.bundle;

public final class Config {
    /**
     * Release of the page layer that page statistics report (crver, sdk_ver, uc_weex_ver).
     */
    public static String JS_REL_CURR_VER = "1.0.0";
}
