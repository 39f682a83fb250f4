package com.taobao.weex.common;

import java.util.Map;

/**
 * Stand-in for the Weex SDK's network response (not served).
 */
public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public Map<String, Object> extendParams;
}
