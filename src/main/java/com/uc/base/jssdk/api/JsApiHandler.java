/*
 * Handler contract: tell whether an API name is served, check a call, then invoke it with JSON
 * parameters and a callback.
 */
package com.uc.base.jssdk.api;

import com.uc.base.jssdk.JsCallback;

import org.json.JSONObject;

public interface JsApiHandler {

    boolean hasApi(String api);

    boolean check(String msg_id, String api, String data);

    String invoke(String backInfo, JSONObject param, String api, JsCallback invoker);
}
