/*
 * Describes device and app attributes the SDK obtains from the host, each returned as a string.
 */
package com.uc.account.sdk.device;

public interface AccountDeviceInfo {
    String getAppVersion();

    String getBrand();

    String getChannel();

    String getMac();

    String getModel();

    String getNetType();

    String getOsVersion();

    String getUtdid();
}
