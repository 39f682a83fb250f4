/*
 * Turns a vendor token result into a JS result. Success builds the JSON first, sends a
 * one_click_login_token stat with result 1, the timeout, the elapsed milliseconds and the vendor,
 * then delivers OK. Failure, or any exception on the success path, sends a failure stat through
 * LoginPhoneHelper.reportTokenFailure, which also records network availability, and delivers an
 * UNKNOWN_ERROR result carrying the message as error_msg.
 */
package com.uc.platform.account.onekey;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.sdk.ulog.LogInternal;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Token counterpart of JsPhoneLoginCallback. The JS result carries vendor and phone_token, the stat
 * event is "one_click_login_token", and the token is not put in the stat map.
 */
public final class JsTokenCallback implements TokenCallback {
    final LoginPhoneHelper helper;
    final int timeOut;
    /**
     * Epoch milliseconds when the token request began; a start of 5000 and a callback at 5800 give
     * cost_time 800.
     */
    final long startTime;
    final JsCallback jsCallback;

    public JsTokenCallback(LoginPhoneHelper helper, int timeOut, long startTime, JsCallback jsCallback) {
        this.helper = helper;
        this.timeOut = timeOut;
        this.startTime = startTime;
        this.jsCallback = jsCallback;
    }

    @Override
    public final void onTokenSuccess(String vendor, String token) {
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("vendor", vendor);
            jsonResult.put("phone_token", token);
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "1");
            map.put("time_out", String.valueOf(timeOut));
            map.put("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
            map.put("vendor", vendor);
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("one_click_login_token")
                    .putAll(map)
                    .sendLogged(UtStat.defaultLogger);
            // Delivery comes last, so if the stat throws, the page receives only the error result
            // from the catch block and never the token.
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult));
        } catch (Exception e) {
            e.printStackTrace();
            // Local exceptions get the exp: prefix, which tells them apart from SDK messages
            // reported through onTokenFailed.
            LoginPhoneHelper.reportTokenFailure(timeOut, System.currentTimeMillis() - startTime,
                    "exp: " + e.getMessage());
            LogInternal.printErrStackTrace("JSApiAccountHandler", e, "login token exception");
            JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage());
            jsCallback.onResult(failureResult);
        }
    }

    @Override
    public final void onTokenFailed(String errMsg) {
        LoginPhoneHelper.reportTokenFailure(timeOut, System.currentTimeMillis() - startTime, errMsg);
        JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                JSApiResult.JsResultStatus.UNKNOWN_ERROR, errMsg);
        jsCallback.onResult(failureResult);
    }
}
