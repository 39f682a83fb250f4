/*
 * The outcome delivered to PayResultCallback: a result category plus a message string.
 */
package com.uc.browser.paysdk;

/**
 * 支付结果
 */
public class PayResult {
    public enum PAY_RESULT {
        PAY_SUCCESS, PAY_CANCEL, PAY_ERROR, PAY_NOT_INSTALL, PAY_INVALID_PARAM, NO_PERMISSION
    }

    private final PAY_RESULT result;
    private final String message;

    public PayResult(PAY_RESULT result, String message) {
        this.result = result;
        this.message = message;
    }

    public PAY_RESULT getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Shorthand for a PAY_ERROR result carrying the given message.
     */
    public static class Failure extends PayResult {
        public Failure(String message) {
            super(PAY_RESULT.PAY_ERROR, message);
        }
    }
}
