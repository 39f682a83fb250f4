/*
 * An eagerly created singleton holding the adapters that the host app assigns. log and stat drop
 * output while their adapter is unset. OrderPayService reads netConfig without a check, so
 * netConfig must be set before any order request.
 */
package com.uc.browser.paysdk.config;

import com.uc.browser.paysdk.adapter.AccountAdapter;
import com.uc.browser.paysdk.adapter.AppInfoAdapter;
import com.uc.browser.paysdk.adapter.CryptoAdapter;
import com.uc.browser.paysdk.adapter.LogAdapter;
import com.uc.browser.paysdk.adapter.NetAdapter;
import com.uc.browser.paysdk.adapter.StatsAdapter;

import java.util.Map;

/**
 * 支付SDK的接入配置, 由宿主在启动时填入各适配器
 */
public final class PaySdkConfig {
    private static final PaySdkConfig INSTANCE = new PaySdkConfig();

    /**
     * Public mutable fields, so hosts assign them directly, before payments start.
     */
    public StatsAdapter statHandler;
    public LogAdapter logHandler;
    public AppInfoAdapter appInfoProvider;
    public NetAdapter netConfig;
    public CryptoAdapter cryptoHandler;
    public AccountAdapter accountProvider;

    private PaySdkConfig() {
    }

    public static PaySdkConfig getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        if (logHandler != null) {
            // Always logs at info level.
            logHandler.i(tag, message);
        }
    }

    public void stat(String eventId, Map<String, String> args) {
        if (statHandler != null) {
            statHandler.reportEvent(eventId, args);
        }
    }
}
