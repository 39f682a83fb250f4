package com.taobao.weex.dom;

import java.util.HashMap;

/**
 * Stand-in for the Weex SDK's component styles (not served).
 */
public class WXStyle extends HashMap<String, Object> {
}
