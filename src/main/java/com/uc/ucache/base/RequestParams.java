/*
 * Holds one HTTP download for BundleManager.download: URL, method, body, params, priority and
 * timeout.
 */
package com.uc.ucache.base;

import java.util.Map;

public final class RequestParams {
    public String method;
    public String body;
    public String url;
    public String instanceId;
    public Map<String, String> paramMap;
    public int priority;
    public int timeoutMs;
}
