package com.uc.channelsdk.base.util;

import com.uc.channelsdk.base.config.AppConfig;
import com.uc.channelsdk.base.config.Config;

public final class UrlUtils {

    /**
     * The config's own server address, or the global default when it sets none.
     */
    public static String resolveUrl(AppConfig config) {
        if (config != null && !StringUtils.isEmpty(config.baseUrl)) {
            return config.baseUrl;
        }
        return Config.InstanceHolder.getInstance().baseUrl;
    }
}
