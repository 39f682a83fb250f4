/*
 * Answers the two security JS calls only through the callback, and invoke returns an empty string
 * on every path. A missing "text" or null params counts as empty and yields INVALID_PARAM.
 * Encryption or signing runs through SecurityGuardManager with KEY_NAME. A null value, including
 * any api other than the two names, yields UNKNOWN_ERROR.
 */
package com.uc.platform.sample.security;

import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.api.JsApiHandler;
import com.ucweb.common.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * security.encrypt / security.sign: 参数 text 经无线保镖静态加密(Base64)或签名, 结果为 {"result": ...}
 */
public final class SecurityJsHandler implements JsApiHandler {
    private static final String KEY_NAME = "YOUR_APP_KEY";

    @Override
    public boolean hasApi(String api) {
        return false;
    }

    @Override
    public boolean check(String api, String url, String args) {
        // Every api, url and args combination is accepted.
        return true;
    }

    @Override
    public String invoke(String api, JSONObject params, String url, JsCallback callback) {
        // Without a callback no result can be delivered, so nothing is computed.
        if (callback == null) {
            return "";
        }
        String text = params == null ? "" : params.optString("text");
        if (TextUtils.isEmpty(text)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return "";
        }
        SecurityGuardManager manager = SecurityGuardManager.getInstance(CommonUtil.getApplicationContext());
        String value = null;
        if ("security.encrypt".equals(api)) {
            value = manager.getStaticDataEncryptComp().staticSafeEncrypt(KEY_NAME, text);
        } else if ("security.sign".equals(api)) {
            value = manager.getSecureSignatureComp().signRequest(KEY_NAME, text);
        }
        if (value == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return "";
        }
        // Example: an encrypt call returning E sends the payload {"result":"E"} with status OK.
        JSONObject result = new JSONObject();
        try {
            result.put("result", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        return "";
    }
}
