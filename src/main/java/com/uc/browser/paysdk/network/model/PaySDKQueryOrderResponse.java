/*
 * fastjson model of the order-query reply. Fields are bound by their JSONField names, and keys
 * missing from the JSON leave Java defaults: null for strings and 0 for numbers.
 */
package com.uc.browser.paysdk.network.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 查询订单接口的返回: code 为 0 表示成功
 */
public class PaySDKQueryOrderResponse {
    /**
     * Defaults to -1, so a reply without a code field goes to onFailure in
     * OrderPayService.queryOrder.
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

    public static class Data {
        @JSONField(name = "biz_id")
        public String bizId;
        @JSONField(name = "order_id")
        public String orderId;
        /**
         * Amounts are read as long and are 0 when the key is absent.
         */
        @JSONField(name = "total_amount")
        public long totalAmount;
        @JSONField(name = "pay_amount")
        public long payAmount;
        @JSONField(name = "pay_type")
        public String payType;
        @JSONField(name = "trade_status")
        public String tradeStatus;
        @JSONField(name = "notify_status")
        public String notifyStatus;
        /**
         * Dates are kept as the raw strings the server sends, with no parsing.
         */
        @JSONField(name = "purchase_date")
        public String purchaseDate;
        @JSONField(name = "refund_date")
        public String refundDate;
        /**
         * Read as int; it is 0 when absent.
         */
        @JSONField(name = "product_id")
        public int productId;

        public String getBizId() {
            return bizId;
        }

        public String getOrderId() {
            return orderId;
        }

        public long getTotalAmount() {
            return totalAmount;
        }

        public long getPayAmount() {
            return payAmount;
        }

        public String getPayType() {
            return payType;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public String getNotifyStatus() {
            return notifyStatus;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public String getRefundDate() {
            return refundDate;
        }

        public int getProductId() {
            return productId;
        }
    }
}
