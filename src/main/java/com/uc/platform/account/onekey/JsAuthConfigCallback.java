/*
 * Bridges the SDK's auth-config callback to a JS callback. On success it decodes the Base64 result
 * and hands it to the page under auth_secret; on failure it passes status, message and tip. Each
 * path then sends a one_click_login_auth_key stat with the scheme and the milliseconds elapsed
 * since startTime. An exception inside either handler is logged and turned into an UNKNOWN_ERROR
 * result built by LoginPhoneHelper.buildErrorResult.
 */
package com.uc.platform.account.onekey;

import com.uc.account.sdk.service.callback.AuthConfigCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.sdk.ulog.LogInternal;

import org.json.JSONObject;

public final class JsAuthConfigCallback extends AuthConfigCallback {
    final LoginPhoneHelper helper;
    final JsCallback jsCallback;
    final String scheme;
    /**
     * Wall-clock time in milliseconds when the request began; cost_time is currentTimeMillis minus
     * this, so a start of 1000 and an answer at 1350 gives "350".
     */
    final long startTime;

    public JsAuthConfigCallback(LoginPhoneHelper helper, JsCallback jsCallback, String scheme, long startTime) {
        this.helper = helper;
        this.jsCallback = jsCallback;
        this.scheme = scheme;
        this.startTime = startTime;
    }

    @Override
    public final void onGetAuthConfigSuccess(String result) {
        // Set once the success result reaches JS, so an exception thrown afterwards, while the
        // stat is sent, does not deliver a second result to the same callback.
        boolean delivered = false;
        try {

            JSONObject jsonResult = new JSONObject();
            // Decoding happens before any result is sent, so if it throws, the catch path reports
            // UNKNOWN_ERROR instead of OK.
            String decodeStr = EncryptHelper.decrpytBase64(result);
            jsonResult.put("auth_secret", decodeStr);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult));
            delivered = true;
            // The stat records only the length of the decoded secret in ex, not its content.
            new UtStat.UtStatBuilder()
                    .useDefaultEventId()
                    .arg1("one_click_login_auth_key")
                    .put("result","1")
                    .put("scheme",scheme)
                    .put("cost_time", String.valueOf(System.currentTimeMillis() - startTime))
                    .put("ex",String.valueOf(decodeStr.length())).sendLogged(UtStat.defaultLogger);
        } catch (Exception e) {
            LogInternal.printErrStackTrace("LoginPhoneHelper", e, "onGetAuthConfigSuccess but exception");
            JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR, "onGetAuthConfigSuccess but exception: " + e.getMessage());
            if (!delivered) {
                jsCallback.onResult(failureResult);
            }
            // No SDK error details exist on this path, so the failure stat uses fixed placeholders
            // for status, message and tip, and ex carries the exception message.
            new UtStat.UtStatBuilder().useDefaultEventId()
                    .arg1("one_click_login_auth_key")
                    .put("result","0")
                    .put("scheme",scheme)
                    .put("cost_time", String.valueOf(System.currentTimeMillis() - startTime))
                    .put("status",String.valueOf(0))
                    .put("message","")
                    .put("tip","")
                    .put("ex",e.getMessage()).sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void onGetAuthConfigFailed(int status, String message, String tip) {
        // Unlike the exception paths, the SDK's status, message and tip go to JS as their own JSON
        // fields rather than through buildErrorResult's error_msg field.
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("status", status);
            jsonResult.put("message", message);
            jsonResult.put("tip", tip);
            JSApiResult failureResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jsonResult);
            jsCallback.onResult(failureResult);
            new UtStat.UtStatBuilder().useDefaultEventId()
                    .arg1("one_click_login_auth_key")
                    .put("result","0")
                    .put("scheme",scheme)
                    .put("cost_time", String.valueOf(System.currentTimeMillis() - startTime))
                    .put("status",String.valueOf(status))
                    .put("message",message)
                    .put("tip",tip)
                    .put("ex","").sendLogged(UtStat.defaultLogger);
        } catch (Exception e) {
            // Reached if any step above throws; the stat here keeps the SDK's status, message and
            // tip and adds the exception message as ex.
            LogInternal.printErrStackTrace("LoginPhoneHelper", e, "onGetAuthConfigFailed but exception");
            JSApiResult failureResult = LoginPhoneHelper.buildErrorResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR, "onGetAuthConfigFailed but exception: " + e.getMessage());
            jsCallback.onResult(failureResult);
            new UtStat.UtStatBuilder().useDefaultEventId()
                    .arg1("one_click_login_auth_key")
                    .put("result","0")
                    .put("scheme",scheme)
                    .put("cost_time", String.valueOf(System.currentTimeMillis() - startTime))
                    .put("status",String.valueOf(status))
                    .put("message",message)
                    .put("tip",tip)
                    .put("ex",e.getMessage()).sendLogged(UtStat.defaultLogger);
        }
    }
}
