package com.taobao.weex.common;

import java.util.Map;

/**
 * Stand-in for the Weex SDK's network request (not served).
 */
public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public String instanceId;
    public int timeoutMs;
    public int priority;
}
