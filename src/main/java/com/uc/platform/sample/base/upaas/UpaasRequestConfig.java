/*
 * Supplies the sync server endpoint and signs each request by delegating to the network manager's
 * crypt delegate.
 */
package com.uc.platform.sample.base.upaas;

import com.uc.base.net.sync.ServerConfig;
import com.uc.base.net.unet.impl.UnetManager;

final class UpaasRequestConfig implements ServerConfig {
    @Override
    public final String signRequest(String request) {
        return UnetManager.getInstance().cryptDelegate.signRequest(request);
    }

    @Override
    public final String getServerUrl() {
        return "https://sync.example/api/v1";
    }
}
