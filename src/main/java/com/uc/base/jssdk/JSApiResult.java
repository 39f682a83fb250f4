/*
 * Pairs a status with a result string that is never null. Both constructors turn a null result
 * into an empty string, and the JSONObject constructor stores the object's toString.
 */
package com.uc.base.jssdk;

import org.json.JSONObject;

/**
 * JS API 调用结果。状态的 ordinal 就是页面脚本读到的状态码
 * (OK 0, ACCESS_DENY 1, INVALID_METHOD 2, INVALID_PARAM 3, UNKNOWN_ERROR 4)。
 */
public final class JSApiResult {

    /**
     * The ordinals are the codes that pages receive, so reordering or inserting constants changes
     * those codes.
     */
    public enum JsResultStatus {
        OK,
        ACCESS_DENY,
        INVALID_METHOD,
        INVALID_PARAM,
        UNKNOWN_ERROR
    }

    private final JsResultStatus status;

    private final String result;

    public JSApiResult(JsResultStatus status, String result) {
        this.status = status;
        this.result = result == null ? "" : result;
    }

    public JSApiResult(JsResultStatus status, JSONObject result) {
        this(status, result == null ? "" : result.toString());
    }

    public final JsResultStatus getStatus() {
        return status;
    }

    public final String getResult() {
        return result;
    }
}
