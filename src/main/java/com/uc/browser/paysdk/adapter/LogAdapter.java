/*
 * Lets the host route the payment module's info and error logs.
 */
package com.uc.browser.paysdk.adapter;

/**
 * 支付SDK的日志输出
 */
public interface LogAdapter {
    void i(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable error);
}
