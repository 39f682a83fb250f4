package com.uc.ucache.upgrade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of an upgrade request: device, client, extra params and the modules asked about.
 */
public final class UpgradeMeta {
    public DeviceInfo device;
    public ClientInfo client;
    public int requestType;
    public int deviceType;
    public List<KeyValue> params = new ArrayList<>();
    public String productId;
    public List<ModuleParam> modules = new ArrayList<>();
}
