/*
 * Tags the kind of a configuration object, each constant carrying a fixed lowercase name that
 * getConfigTypeName returns.
 */
package com.uc.account.sdk;

public enum ConfigType {
    ACCOUNT_SDK_CONFIG,
    THIRD_AUTH_CONFIG;
    
    private String configTypeName;

    static {
        ACCOUNT_SDK_CONFIG.configTypeName = "account_sdk_config";
        THIRD_AUTH_CONFIG.configTypeName = "third_auth_config";
    }

    public final String getConfigTypeName() {
        return this.configTypeName;
    }
}
