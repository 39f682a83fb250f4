package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's checked exception (not served).
 */
public class WXException extends Exception {
    public WXException(String msg) {
        super(msg);
    }
}
