/*
 * Keeps the app's environment switch between production (1) and test (0) and a flag asking for a
 * full CMS data request, both stored through SpUtil, and returns fixed identity values. init()
 * loads the saved environment into the static field. The is/set methods then read or change that
 * field, and every environment change also writes true under the CMS flag key, which
 * clearCmsRequest() sets back to false.
 */
package com.uc.platform.sample.base;

import com.uc.platform.framework.util.SpUtil;

public final class AppConfig {
    /**
     * Current environment code; the int default 0 equals ENV_TEST, so the app counts as test until
     * init() or a setter changes it.
     */
    private static int env;
    private static final int ENV_PROD = 1;
    private static final int ENV_TEST = 0;
    private static final String KEY_APP_EVN = "app_evn";
    private static final String KEY_NEED_REQUEST_CMS_ALL = "need_request_cms_all";
    private static final String SHAREPREFERENCE_CONFIG = "9664302A405DA1820E68DD54BE1E9868";

    public static void init() {
        // The current field value is passed as the default, so a missing stored entry leaves the
        // environment as it was.
        env = SpUtil.getInt(SHAREPREFERENCE_CONFIG, KEY_APP_EVN, env);
    }

    public static boolean isProdEnv() {
        return env == ENV_PROD;
    }

    public static boolean isTestEnv() {
        return env == ENV_TEST;
    }

    public static void setProdEnv() {
        saveEnv(ENV_PROD);
    }

    public static void setTestEnv() {
        saveEnv(ENV_TEST);
    }

    /**
     * Updates memory first so isProdEnv() and isTestEnv() see the new value at once, then persists
     * it and marks that all CMS data must be requested again.
     */
    private static void saveEnv(int env) {
        AppConfig.env = env;
        SpUtil.putInt(KEY_APP_EVN, AppConfig.env);
        SpUtil.putBoolean(KEY_NEED_REQUEST_CMS_ALL, true);//save flag for need request all cms data
    }

    /**
     * Production gives 1 and test gives 0; any other stored code falls through the default branch
     * and keeps the initial 1.
     */
    public static int getEnvIndex() {
        int index = 1;
        switch (env) {
            case ENV_PROD:
                //1 Pro
                index = 1;
                break;
            case ENV_TEST:
                //0 Test
                index = 0;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Writes false under the CMS flag key, undoing the true written by each environment change.
     */
    public static void clearCmsRequest(boolean isSuccess) {
        SpUtil.putBoolean(KEY_NEED_REQUEST_CMS_ALL, false);//reset flag
    }

    public static boolean shouldRequestCms() {
        return SpUtil.getBoolean(SHAREPREFERENCE_CONFIG, KEY_NEED_REQUEST_CMS_ALL, false);
    }

    /**
     * These getters return fixed values that do not depend on the environment.
     */
    public static String getServerIp() {
        return "45.677.88.66";
    }

    public static String getOperatorName() {
        return "\u4e2d\u56fd\u7535\u4fe1";
    }

    public static String getAppBuildSequence() {
        return "210702165603";
    }

    public static String getAppVersion() {
        return "1.4.8.1035";
    }

    public static String getBid() {
        return "999";
    }

    public static String getChannel() {
        return "default";
    }

    public static String getCity() {
        return "\u5e7f\u5dde\u5e02";
    }

    public static String getLanguage() {
        return "zh-cn";
    }

    public static String getPrd() {
        return "ddlearn";
    }

    public static String getProv() {
        return "\u5e7f\u4e1c\u7701";
    }

    public static String getSubVersion() {
        return "didirelease";
    }

    public static String getUserId() {
        return "userxxx1";
    }
}
