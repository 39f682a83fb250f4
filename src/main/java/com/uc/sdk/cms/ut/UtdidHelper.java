/*
 * Static accessor that reads the current CMS config on every call; nothing is cached here.
 */
package com.uc.sdk.cms.ut;

import com.uc.sdk.cms.config.CmsConfigManager;

public final class UtdidHelper {
    /**
     * 设备 utdid，取自接入方提供的配置
     */
    public static String getUtdid() {
        return CmsConfigManager.getInstance().getConfig().getUtdid();
    }
}
