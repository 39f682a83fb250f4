/*
 * Client fields of an upgrade request, sent as UpgradeMeta.client. Gson writes them into the JSON
 * body under these exact field names.
 */
package com.uc.ucache.upgrade.model;

public final class ClientInfo {
    public String serialNumber;
    public String osType;
    public String appVersion;
    public String bid;
    public String pfid;
    public String bseq;
    public String channel;
    public String product;
    public String language;
    public String buildType;
    public String buildMode;
    public String protocolVersion;
    public String sdkVersion;
    public String utdid;
}
