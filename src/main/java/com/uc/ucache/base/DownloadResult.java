package com.uc.ucache.base;

import java.util.Map;

/**
 * statusCode is the HTTP status as text ("200" on success).
 */
public final class DownloadResult {
    public String statusCode;
    public String errorCode;
    public String errorMsg;
    public String data;
    public byte[] originalData;
    public Map<String, Object> extendParams;
}
