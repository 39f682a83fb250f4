package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's JS exception report (not served).
 */
public class WXJSExceptionInfo {
    private final String mInstanceId;
    private final WXErrorCode mErrCode;
    private final String mException;

    public WXJSExceptionInfo(String instanceId, WXErrorCode errCode, String exception) {
        mInstanceId = instanceId;
        mErrCode = errCode;
        mException = exception;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public WXErrorCode getErrCode() {
        return mErrCode;
    }

    public String toExtString() {
        return "instanceId:" + mInstanceId + " exception:" + mException;
    }
}
