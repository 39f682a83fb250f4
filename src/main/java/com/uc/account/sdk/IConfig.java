/*
 * Config objects report which ConfigType they are through one method.
 */
package com.uc.account.sdk;

public interface IConfig {
    ConfigType getConfigType();
}
