/*
 * Immutable registration data for one platform. It is built by filling the public fields of
 * Builder and calling build, which copies them into final fields. getConfigType tags it as
 * THIRD_AUTH_CONFIG so it can be told apart from other IConfig values.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.ConfigType;
import com.uc.account.sdk.IConfig;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * The app registration of one third-party platform, handed to the social SDK at AccountSDK start.
 */
public final class AccountThirdConfig implements IConfig {
    private final ThirdpartyPlatform thirdpartyPlatform;
    private final String appId;
    private final String appSecret;

    private AccountThirdConfig(Builder builder) {
        this.thirdpartyPlatform = builder.thirdpartyPlatform;
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
    }

    public ThirdpartyPlatform getThirdpartyPlatform() {
        return this.thirdpartyPlatform;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    @Override
    public ConfigType getConfigType() {
        return ConfigType.THIRD_AUTH_CONFIG;
    }

    public static final class Builder {
        public ThirdpartyPlatform thirdpartyPlatform;
        public String appId;
        public String appSecret;

        /**
         * No field is checked, so a config can be built with a null platform, id or secret.
         * Changing the builder later does not affect a config already built.
         */
        public final AccountThirdConfig build() {
            return new AccountThirdConfig(this);
        }
    }
}
