package com.taobao.weex.dom;

/**
 * Stand-in for the Weex SDK's image quality levels (not served).
 */
public enum WXImageQuality {
    LOW, NORMAL, HIGH, ORIGINAL, AUTO
}
