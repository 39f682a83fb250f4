/*
 * Implements the platform ICmsService by delegating to the CMSService singleton. Reads pass
 * straight through, and listeners are wrapped so the platform's ParamConfigListener can be
 * registered through the SDK's own listener interface.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import androidx.annotation.NonNull;

import com.uc.platform.base.service.cms.ICmsService;
import com.uc.platform.base.service.cms.ParamConfigListener;
import com.uc.sdk.cms.CMSService;

/**
 * cms工具服务
 */
public final class CmsServiceImpl implements ICmsService {

    final CmsTools cmsTools;

    public CmsServiceImpl(final CmsTools cmsTools) {
        this.cmsTools = cmsTools;
    }

    @Override
    public final String getParamConfig(final @NonNull String key, final String defaultValue) {
        // defaultValue is handed to the SDK, which decides when it is returned instead of a stored
        // value.
        return CMSService.getInstance().getParamConfig(key, defaultValue);
    }

    @Override
    public final void addParamConfigListener(final @NonNull String key, final @NonNull ParamConfigListener listener) {
        // Each call registers a fresh adapter, so the SDK only ever holds the adapter, never the
        // caller's listener instance.
        CMSService.getInstance().addParamConfigListener(key,
                new com.uc.sdk.cms.listener.ParamConfigListener() {

                    @Override
                    public final void onParamChanged(String key, String value, boolean flag) {
                        listener.onParamChanged(key, value, flag);
                    }
                });
    }
}
