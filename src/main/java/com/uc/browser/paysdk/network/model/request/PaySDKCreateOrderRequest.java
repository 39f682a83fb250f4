/*
 * A chainable builder that writes each setter's value straight into a JSON body.
 * OrderPayService.post later adds account and app fields to this same object and sends it.
 */
package com.uc.browser.paysdk.network.model.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单请求
 */
public class PaySDKCreateOrderRequest {
    /**
     * Package-private, so other classes in this package can touch the body directly.
     */
    final JSONObject body = new JSONObject();
    /**
     * Kept outside the JSON as well, so OrderPayService can fall back to it when the reply omits
     * pay_type.
     */
    private String payType;

    public PaySDKCreateOrderRequest setEntry(String entry) {
        return put("entry", entry);
    }

    public PaySDKCreateOrderRequest setCaller(String caller) {
        return put("caller", caller);
    }

    public PaySDKCreateOrderRequest setBizId(String bizId) {
        return put("biz_id", bizId);
    }

    public PaySDKCreateOrderRequest setScene(String scene) {
        return put("scene", scene);
    }

    /**
     * Integer parameters let callers pass null to leave the key out.
     */
    public PaySDKCreateOrderRequest setDiscountId(Integer discountId) {
        return put("discount_id", discountId);
    }

    public PaySDKCreateOrderRequest setPayAmount(Integer payAmount) {
        return put("pay_amount", payAmount);
    }

    public PaySDKCreateOrderRequest setPayType(String payType) {
        this.payType = payType;
        return put("pay_type", payType);
    }

    public PaySDKCreateOrderRequest setProductId(Integer productId) {
        return put("product_id", productId);
    }

    public PaySDKCreateOrderRequest setExtra(String extra) {
        return put("extra", extra);
    }

    public PaySDKCreateOrderRequest setClientType(String clientType) {
        return put("client_type", clientType);
    }

    public String getPayType() {
        return payType;
    }

    /**
     * optLong returns 0 when pay_amount was never set.
     */
    public long getPayAmount() {
        return body.optLong("pay_amount");
    }

    /**
     * optString returns an empty string when entry was never set.
     */
    public String getEntry() {
        return body.optString("entry");
    }

    /**
     * null values are left out
     */
    private PaySDKCreateOrderRequest put(String key, Object value) {
        try {
            body.putOpt(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    /**
     * Returns the live body, not a copy, so changes made through it show up in the getters and in
     * what post sends.
     */
    public JSONObject toJson() {
        return body;
    }
}
