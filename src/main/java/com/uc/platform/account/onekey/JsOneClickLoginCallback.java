/*
 * Bridges the SDK's one-click login result to a JS callback. Success hands uid and service_ticket
 * to the page with status OK; failure hands permit_type, status, message and tip with
 * UNKNOWN_ERROR. After delivering, each path sends a one_click_login_start stat tagged auth_type
 * aliyun, with the scheme and the milliseconds elapsed since startTime. An exception in either
 * handler is logged, an error result from LoginPhoneHelper.buildErrorResult is delivered, and a
 * failure stat with the exception message as ex is sent.
 */
package com.uc.platform.account.onekey;

import com.uc.account.sdk.service.callback.OneClickLoginCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.sdk.ulog.LogInternal;

import org.json.JSONObject;

public final class JsOneClickLoginCallback extends OneClickLoginCallback {
    final LoginPhoneHelper helper;
    final JsCallback jsCallback;
    final String scheme;
    /**
     * Start of the login request in epoch milliseconds; every stat reports currentTimeMillis minus
     * this as cost_time.
     */
    final long startTime;

    public JsOneClickLoginCallback(LoginPhoneHelper helper, JsCallback jsCallback, String scheme, long startTime) {
        this.helper = helper;
        this.jsCallback = jsCallback;
        this.scheme = scheme;
        this.startTime = startTime;
    }

    @Override
    public final void onLoginSuccess(String uid, String serviceTicket) {
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("uid", uid);
            jsonResult.put("service_ticket", serviceTicket);
            JSApiResult successResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult);
            // The service ticket goes only to JS; the success stat carries the uid but not the
            // ticket.
            jsCallback.onResult(successResult);
            new UtStat.UtStatBuilder().useDefaultEventId()
                    .arg1("one_click_login_start")
                    .put("result","1")
                    .put("auth_type","aliyun")
                    .put("scheme",scheme)
                    .put("cost_time",String.valueOf(System.currentTimeMillis() - startTime))
                    .put("uid",uid).sendLogged(UtStat.defaultLogger);
        } catch (Exception e) {
            // No SDK error details exist on this path, so the failure stat fills permit_type and
            // status with 0 and message and tip with empty strings.
            LogInternal.printErrStackTrace("LoginPhoneHelper", e, "onLoginSuccess but exception");
            JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR, "onLoginSuccess but exception: " + e.getMessage());
            jsCallback.onResult(failureResult);

            new UtStat.UtStatBuilder().useDefaultEventId()
                    .arg1("one_click_login_start")
                    .put("result", "0")
                    .put("auth_type", "aliyun")
                    .put("scheme", scheme)
                    .put("cost_time",String.valueOf(System.currentTimeMillis() - startTime))
                    .put("permit_type",String.valueOf(0))
                    .put("status",String.valueOf(0))
                    .put("message","")
                    .put("tip","")
                    .put("ex",e.getMessage()).sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void onLoginFail(int permitType, int status, String message, String tip) {
        try {
            JSONObject jsonResult = new JSONObject();
            // permit_type is forwarded as an int in the JS JSON but as a string in the stat map.
            jsonResult.put("permit_type", permitType);
            jsonResult.put("status", status);
            jsonResult.put("message", message);
            jsonResult.put("tip", tip);
            // Failure is delivered as UNKNOWN_ERROR carrying the SDK's own fields, not in
            // buildErrorResult's error_msg shape, so the page reads status and message directly.
            JSApiResult failureResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jsonResult);
            jsCallback.onResult(failureResult);

            new UtStat.UtStatBuilder().useDefaultEventId()
                    .arg1("one_click_login_start")
                    .put("result", "0")
                    .put("auth_type", "aliyun")
                    .put("scheme", scheme)
                    .put("cost_time",String.valueOf(System.currentTimeMillis() - startTime))
                    .put("permit_type",String.valueOf(permitType))
                    .put("status",String.valueOf(status))
                    .put("message",message)
                    .put("tip",tip)
                    .put("ex","").sendLogged(UtStat.defaultLogger);
        } catch (Exception e) {
            // The SDK's permit_type, status, message and tip are still known here, so the stat
            // keeps them and adds the exception message as ex, unlike the empty ex on the normal
            // failure path.
            LogInternal.printErrStackTrace("LoginPhoneHelper", e, "onLoginFail but exception");
            JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR, "onLoginFail but exception: " + e.getMessage());
            jsCallback.onResult(failureResult);

            new UtStat.UtStatBuilder().useDefaultEventId()
                    .arg1("one_click_login_start")
                    .put("result", "0")
                    .put("auth_type", "aliyun")
                    .put("scheme", scheme)
                    .put("cost_time",String.valueOf(System.currentTimeMillis() - startTime))
                    .put("permit_type",String.valueOf(permitType))
                    .put("status",String.valueOf(status))
                    .put("message",message)
                    .put("tip",tip)
                    .put("ex",e.getMessage()).sendLogged(UtStat.defaultLogger);
        }
    }

}
