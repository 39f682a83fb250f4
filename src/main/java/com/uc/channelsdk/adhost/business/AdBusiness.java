/*
 * Holds one shared store, created eagerly in the nested holder, that extends the key-value cache
 * and carries the statistics manager used for install and launch reports.
 */
package com.uc.channelsdk.adhost.business;

import com.uc.channelsdk.base.config.AppConfig;
import com.uc.channelsdk.base.request.KeyValueStore;
import com.uc.channelsdk.base.stat.StatManager;

/**
 * 此类用于管理与 "广告" 相关的业务数据
 */
public final class AdBusiness extends KeyValueStore<AppConfig> {

    public static final class InstanceHolder {
        public static AdBusiness instance = new AdBusiness();
    }

    public StatManager analytics = new StatManager();

}
