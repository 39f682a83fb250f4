/*
 * Device fields of an upgrade request, sent as UpgradeMeta.device in the Gson-built JSON body.
 */
package com.uc.ucache.upgrade.model;

public final class DeviceInfo {
    public String imei;
    public String mac;
    public String model;
    public String androidId;
    public String brand;
    public String deviceModel;
    public String osVersion;
}
