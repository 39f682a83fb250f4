/*
 * Immutable settings for TinkerUpgrade's patch check. They are copied from a Builder whose public
 * fields the caller fills before calling build(). build applies no defaults or checks, so ints
 * left unset stay 0, and a null callback simply turns off forwarding of results.
 */
package com.uc.tinker.upgrade;

import com.uc.upgrade.api.UpgradeListener;

/**
 * 热修补丁检查的配置
 */
public final class UpgradeConfig {
    public final String appVersion;
    public final String subVersion;
    public final String appId;
    public final String prd;
    public final String language;
    public final int connectTimeout;
    /** 两次检查的间隔(毫秒) */
    public final int checkInterval;
    /** 检查失败后的重试次数 */
    public final int retryCount;
    public final UpgradeListener callback;

    private UpgradeConfig(Builder builder) {
        appVersion = builder.appVersion;
        subVersion = builder.subVersion;
        appId = builder.appId;
        prd = builder.prd;
        language = builder.language;
        connectTimeout = builder.connectTimeout;
        checkInterval = builder.checkInterval;
        retryCount = builder.retryCount;
        callback = builder.callback;
    }

    public static final class Builder {
        public String appVersion;
        public String subVersion;
        public String appId;
        public String prd;
        public String language;
        public int connectTimeout;
        /**
         * If left at 0, TinkerUpgrade posts checks with no delay between them.
         */
        public int checkInterval;
        /**
         * If left at 0, the first failed check goes straight to callback with no retry.
         */
        public int retryCount;
        public UpgradeListener callback;

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
