/*
 * A chainable builder for the order-query JSON body. Each setter writes one key and returns this.
 */
package com.uc.browser.paysdk.network.model.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单请求
 */
public class PaySDKQueryOrderRequest {
    private final JSONObject body = new JSONObject();

    public PaySDKQueryOrderRequest setEntry(String entry) {
        return put("entry", entry);
    }

    public PaySDKQueryOrderRequest setCaller(String caller) {
        return put("caller", caller);
    }

    public PaySDKQueryOrderRequest setBizId(String bizId) {
        return put("biz_id", bizId);
    }

    public PaySDKQueryOrderRequest setOrderId(String orderId) {
        return put("order_id", orderId);
    }

    public PaySDKQueryOrderRequest setToken(String token) {
        return put("token", token);
    }

    public PaySDKQueryOrderRequest setClientType(String clientType) {
        return put("client_type", clientType);
    }

    /**
     * putOpt skips a null key or value. A JSONException is ignored and leaves that key unset.
     */
    private PaySDKQueryOrderRequest put(String key, Object value) {
        try {
            body.putOpt(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    /**
     * Returns the live body; OrderPayService.post adds account and app fields to it before
     * sending.
     */
    public JSONObject toJson() {
        return body;
    }
}
