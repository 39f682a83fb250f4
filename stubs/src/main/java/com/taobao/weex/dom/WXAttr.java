package com.taobao.weex.dom;

import java.util.HashMap;

/**
 * Stand-in for the Weex SDK's component attributes (not served).
 */
public class WXAttr extends HashMap<String, Object> {
    public boolean autoPlay() {
        Object value = get("autoPlay");
        return value != null && Boolean.parseBoolean(String.valueOf(value).trim());
    }
}
