/*
 * Lets the host supply the product name and version added to order requests.
 */
package com.uc.browser.paysdk.adapter;

/**
 * 支付SDK所需的应用信息
 */
public interface AppInfoAdapter {
    String getProductName();

    String getAppVersion();

    boolean isDebug();
}
