/*
 * fastjson model of the create-order reply. Fields are bound by their JSONField names, so the
 * server's JSON keys must match those names, not the Java names.
 */
package com.uc.browser.paysdk.network.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 下单接口的返回: code 为 0 表示成功
 */
public class PaySDKCreateOrderResponse {
    /**
     * Defaults to -1, so a reply without a code field is not treated as success by
     * OrderPayService's code != 0 check.
     */
    @JSONField(name = "code")
    public int code = -1;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "data")
    public Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Payload used to launch payment: pay_type selects WEIXIN or ALIPAY, and third_pay_info
     * becomes the provider's raw parameters.
     */
    public static class Data {
        @JSONField(name = "biz_id")
        public String bizId;
        @JSONField(name = "pay_type")
        public String payType;
        @JSONField(name = "token")
        public String token;
        @JSONField(name = "order_id")
        public String orderId;
        @JSONField(name = "trade_id")
        public String tradeId;
        @JSONField(name = "third_pay_info")
        public String thirdPayInfo;

        public String getBizId() {
            return bizId;
        }

        public String getPayType() {
            return payType;
        }

        public String getToken() {
            return token;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTradeId() {
            return tradeId;
        }

        public String getThirdPayInfo() {
            return thirdPayInfo;
        }
    }
}
