package com.mobile.auth.gatewayauth.model;

/**
 * Stand-in for the carrier one-click login SDK's token result, a JSON bean.
 */
public class TokenRet {
    private String vendorName;
    private String token;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
