package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's error codes (not served): the one this stand-in reports.
 */
public enum WXErrorCode {
    WX_ERR_JSBUNDLE_EMPTY("-1002", "bundle is empty");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
