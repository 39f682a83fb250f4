/*
 * Lazily created singleton BusinessService, obtained through Holder.getInstance. It declares no
 * methods of its own.
 */
package com.uc.nezha.feature.jssdk;

import com.uc.base.jssdk.BusinessService;

/**
 * ServiceHub 为 JsSdk 提供业务侧的支持功能
 */
public final class ServiceHub implements BusinessService {

    public static final class Holder {
        private static final ServiceHub INSTANCE = new ServiceHub();

        public static ServiceHub getInstance() {
            return INSTANCE;
        }
    }

    private ServiceHub() {

    }
}
