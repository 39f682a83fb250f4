package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's image load options (not served).
 */
public class WXImageStrategy {
    public String placeHolder;
}
