/*
 * Supplies the request CMSConfig; CmsConfigManager calls it on each getConfig.
 */
package com.uc.sdk.cms.config;

import androidx.annotation.NonNull;

/**
 * 由接入方提供请求 CMS 时的用户、地域等配置，每次请求时读取
 */
public interface CMSConfigurator {
    @NonNull
    CMSConfig getConfig();
}
