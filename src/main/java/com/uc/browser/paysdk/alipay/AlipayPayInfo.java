/*
 * Alipay parameters, carried unchanged in payInfo, for both payment and signing requests.
 */
package com.uc.browser.paysdk.alipay;

import com.uc.browser.paysdk.PayInfo;

/**
 * 支付宝支付(或支付并签约)参数: payInfo 为订单串
 */
public class AlipayPayInfo extends PayInfo {
    public AlipayPayInfo(String payInfo, PAY_TYPE payType, long amount, String bizId, String tradeId,
                         String token, String entry) {
        super(payInfo, payType, amount, bizId, tradeId, token, entry);
    }
}
