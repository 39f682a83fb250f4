/*
 * Immutable order data shared by the WeChat and Alipay payment paths. OrderPayService fills it
 * from the create-order reply and the request.
 */
package com.uc.browser.paysdk;

/**
 * 一次支付的订单信息; payInfo 为第三方支付所需的原始参数
 */
public class PayInfo {
    public enum PAY_TYPE {
        WECHAT_PAY, ALIPAY_PAY, WECHAT_PAY_SIGN, ALIPAY_PAY_SIGN
    }

    public final String payInfo;
    public final PAY_TYPE payType;
    /**
     * OrderPayService takes this from the request's pay_amount, which is 0 when it was not set.
     */
    public final long amount;
    public final String bizId;
    public final String tradeId;
    public final String token;
    public final String entry;

    public PayInfo(String payInfo, PAY_TYPE payType, long amount, String bizId, String tradeId, String token, String entry) {
        this.payInfo = payInfo;
        this.payType = payType;
        this.amount = amount;
        this.bizId = bizId;
        this.tradeId = tradeId;
        this.token = token;
        this.entry = entry;
    }
}
