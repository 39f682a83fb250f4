/*
 * Fills in the payment SDK's app details from AppConfig: product name, app version, and a debug
 * flag that is true whenever the environment is not production.
 */
package com.uc.platform.sample.feature.payment;

import com.uc.browser.paysdk.adapter.AppInfoAdapter;
import com.uc.platform.sample.base.AppConfig;

public final class PaySdkAppInfo implements AppInfoAdapter {
    @Override
    public final String getProductName() {
        return AppConfig.getPrd();
    }

    @Override
    public final String getAppVersion() {
        return AppConfig.getAppVersion();
    }

    @Override
    public final boolean isDebug() {
        return !AppConfig.isProdEnv();
    }
}
