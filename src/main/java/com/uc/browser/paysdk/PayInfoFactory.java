/*
 * Turns the third-party payment string from a create-order reply into typed pay info. It returns
 * null so callers can report a failure instead of launching payment.
 */
package com.uc.browser.paysdk;

import android.text.TextUtils;

import com.uc.browser.paysdk.alipay.AlipayPayInfo;
import com.uc.browser.paysdk.wechat.WechatPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由页面或下单接口给出的支付参数构造支付信息, 参数无法解析时返回null
 */
public final class PayInfoFactory {
    private PayInfoFactory() {
    }

    /**
     * payInfo must be a JSON object. Malformed JSON, or a NullPointerException during parsing,
     * yields null.
     */
    public static WechatPayInfo createWechatPayInfo(String payInfo, PayInfo.PAY_TYPE payType, long amount,
                                                    String bizId, String tradeId, String token, String entry) {
        try {
            return new WechatPayInfo(payInfo, new JSONObject(payInfo), payType, amount, bizId, tradeId, token, entry);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Only null or empty strings are rejected; the content of the order string is not checked.
     */
    public static AlipayPayInfo createAlipayPayInfo(String payInfo, PayInfo.PAY_TYPE payType, long amount,
                                                    String bizId, String tradeId, String token, String entry) {
        if (TextUtils.isEmpty(payInfo)) {
            return null;
        }
        return new AlipayPayInfo(payInfo, payType, amount, bizId, tradeId, token, entry);
    }
}
