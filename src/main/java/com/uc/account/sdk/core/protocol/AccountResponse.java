package com.uc.account.sdk.core.protocol;

import com.alibaba.fastjson.JSONObject;

/**
 * The account server's reply: status 0 is success, anything else an error with a message and a
 * tip for the user; data carries the result.
 */
public final class AccountResponse {
    public int status;
    public String message;
    public String tip;
    public String requestId;
    public JSONObject data;
}
