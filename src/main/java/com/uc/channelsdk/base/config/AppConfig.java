/*
 * Holds an app key fixed at construction, an event-statistics switch that starts on, and a server
 * address.
 */
package com.uc.channelsdk.base.config;

/**
 * AppConfig
 */
public class AppConfig {
    /**
     * 业务应用 ID
     */
    public String mAppKey;
    /**
     * 是否开启事件统计
     */
    public boolean enabled = true;
    /**
     * 服务端地址
     */
    public String baseUrl;

    public AppConfig(String appKey) {
        this.mAppKey = appKey;
    }
}
