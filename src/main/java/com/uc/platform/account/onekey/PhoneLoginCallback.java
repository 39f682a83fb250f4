package com.uc.platform.account.onekey;

/**
 * 用于描述换取手机号操作的结果
 */
public interface PhoneLoginCallback {

    /**
     * 换取手机号成功的回调
     * @param phoneNumber    手机号
     * @param vendor         运营商类型
     * @param protocolName   协议描述
     * @param protocolUrl    协议URL
     */
    void onSuccess(String phoneNumber,String vendor, String protocolName, String protocolUrl);

    /**
     * Called when the phone number cannot be obtained; errMsg carries the reason.
     */
    void onFailed(String errMsg);
}
