/*
 * Checked exception for upload failures that keeps a numeric code beside the message, read back
 * through getErrorCode.
 */
package com.uc.framework.fileupdown;

/**
 * 上传过程中服务端或网络返回的错误，带错误码。
 */
public class ErrorCodeException extends Exception {
    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
