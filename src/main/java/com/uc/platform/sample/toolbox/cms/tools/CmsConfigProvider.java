/*
 * Supplies the CMS SDK with a new CMSConfig on each getConfig call. It builds the config from
 * AppConfig values (environment, channel, server IP, operator, city, province, bid, user id) plus
 * the device utdid.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.app.Application;

import androidx.annotation.NonNull;

import com.uc.platform.sample.base.AppConfig;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigurator;
import com.ut.device.UTDevice;

/**
 * 获取cms配置
 */
public final class CmsConfigProvider implements CMSConfigurator {

    final CmsTools cmsTools;

    final Application application;

    public CmsConfigProvider(final CmsTools cmsTools, final Application application) {
        this.cmsTools = cmsTools;
        this.application = application;
    }

    @NonNull
    @Override
    public final CMSConfig getConfig() {
        // The utdid is looked up again on every call through the application context, not kept in
        // a field.
        final String utdid = UTDevice.getUtdid(application.getApplicationContext());
        return (new CMSConfig.Builder())
                .setEnv(AppConfig.getEnvIndex())
                .setChannel(AppConfig.getChannel())
                .setIp(AppConfig.getServerIp())
                .setIsp(AppConfig.getOperatorName())
                .setCity(AppConfig.getCity())
                .setProv(AppConfig.getProv())
                .setBid(AppConfig.getBid())
                .setUserId(AppConfig.getUserId()).setUtdid(utdid).addExtraInfo("utagxx", "aabb").build();
    }
}
