/*
 * Carries WeChat pay parameters as a raw JSON object next to the common PayInfo fields.
 * WechatPayService reads the app id to open the API and calls toPayReq to build the request it
 * sends.
 */
package com.uc.browser.paysdk.wechat;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.uc.browser.paysdk.PayInfo;

import org.json.JSONObject;

/**
 * 微信支付参数 (appid, partnerid, prepayid, noncestr, timestamp, package, sign)
 */
public class WechatPayInfo extends PayInfo {
    private final JSONObject params;

    public WechatPayInfo(String payInfo, JSONObject params, PAY_TYPE payType, long amount, String bizId,
                         String tradeId, String token, String entry) {
        super(payInfo, payType, amount, bizId, tradeId, token, entry);
        this.params = params;
    }

    public String getAppId() {
        // optString returns an empty string, not null, for an absent key, so a missing appid
        // yields "" here and in the request.
        return params.optString("appid");
    }

    PayReq toPayReq() {
        PayReq req = new PayReq();
        req.appId = getAppId();
        req.partnerId = params.optString("partnerid");
        req.prepayId = params.optString("prepayid");
        req.nonceStr = params.optString("noncestr");
        req.timeStamp = params.optString("timestamp");
        req.packageValue = params.optString("package");
        req.sign = params.optString("sign");
        // The transaction is the trade id from PayInfo, not a value taken from params.
        req.transaction = tradeId;
        return req;
    }
}
