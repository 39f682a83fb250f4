package com.mobile.auth.gatewayauth.model;

/**
 * Stand-in for the carrier one-click login SDK's masked phone result.
 */
public class LoginPhoneInfo {
    private String phoneNumber;
    private String vendor;
    private String protocolName;
    private String protocolUrl;

    public LoginPhoneInfo(String phoneNumber, String vendor, String protocolName, String protocolUrl) {
        this.phoneNumber = phoneNumber;
        this.vendor = vendor;
        this.protocolName = protocolName;
        this.protocolUrl = protocolUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
