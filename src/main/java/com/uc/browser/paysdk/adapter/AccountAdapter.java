/*
 * Lets the host supply the account identity that order requests carry.
 */
package com.uc.browser.paysdk.adapter;

/**
 * 支付SDK所需的账号信息
 */
public interface AccountAdapter {
    String getUserId();

    String getAccountParam(String name);

    String getAppKey();
}
