/*
 * Relays a phone-number prefetch result to a JS callback. On success it builds the JSON for the
 * page, sends a one_click_login_pre stat with result 1, the timeout and the elapsed time, then
 * delivers OK. On failure, or if any success step throws, it reports through
 * LoginPhoneHelper.reportPreFailure and delivers an UNKNOWN_ERROR result from buildErrorResult.
 */
package com.uc.platform.account.onekey;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.sdk.ulog.LogInternal;

import java.util.HashMap;

import org.json.JSONObject;

public final class JsPhoneLoginCallback implements PhoneLoginCallback {
    final LoginPhoneHelper helper;
    /**
     * Timeout value the request was made with; it is only copied into stats as time_out and is not
     * used to stop waiting here.
     */
    final int timeOut;
    final long startTime;
    final JsCallback jsCallback;

    public JsPhoneLoginCallback(LoginPhoneHelper helper, int timeOut, long startTime, JsCallback jsCallback) {
        this.helper = helper;
        this.timeOut = timeOut;
        this.startTime = startTime;
        this.jsCallback = jsCallback;
    }

    @Override
    public final void onSuccess(String phoneNumber, String vendor,
                                                      String protocolName, String protocolUrl) {
        try {


            JSONObject jsonResult = new JSONObject();
            jsonResult.put("phone_number", phoneNumber);
            jsonResult.put("vendor", vendor);
            jsonResult.put("protocol_name", protocolName);
            jsonResult.put("protocol_url", protocolUrl);


            // The stat map uses the camel-case keys protocolName and protocolUrl while the JS
            // result uses snake_case, and the phone number itself goes only to JS.
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "1");
            map.put("time_out", String.valueOf(timeOut));
            map.put("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
            map.put("vendor", vendor);
            map.put("protocolName", protocolName);
            map.put("protocolUrl", protocolUrl);
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("one_click_login_pre")
                    .putAll(map)
                    .sendLogged(UtStat.defaultLogger);
            // Delivery comes last, so an exception from the stat leaves the page with only the
            // error result from the catch block, never the phone number.
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult));
        } catch (Exception e) {
            e.printStackTrace();
            // The exp: prefix sets failures raised inside this handler apart from SDK error
            // messages passed through onFailed.
            LoginPhoneHelper.reportPreFailure(timeOut, System.currentTimeMillis() - startTime,
                    "exp: " + e.getMessage());
            LogInternal.printErrStackTrace("JSApiAccountHandler", e, "login pre exception");
            JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage());
            jsCallback.onResult(failureResult);
        }
    }

    @Override
    public final void onFailed(String errMsg) {
        LoginPhoneHelper.reportPreFailure(timeOut, System.currentTimeMillis() - startTime, errMsg);
        JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                JSApiResult.JsResultStatus.UNKNOWN_ERROR, errMsg);
        jsCallback.onResult(failureResult);
    }
}
