/*
 * Chooses the CMS host: server type 1 gives the plain-HTTP daily host, and any other value gives
 * the HTTPS host.
 */
package com.uc.sdk.cms.model.request;

import com.uc.sdk.cms.config.CmsConfigManager;

public final class OpenCmsUrlBuilder extends UrlBuilder {
    @Override
    public final String getBaseUrl() {
        return CmsConfigManager.getInstance().serverType == 1 ? "http://cms-daily.example" : "https://cms-api.example";
    }
}
