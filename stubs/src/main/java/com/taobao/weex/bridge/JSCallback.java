package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex SDK's callback into a page's script (not served).
 */
public interface JSCallback {
    void invoke(Object data);
}
