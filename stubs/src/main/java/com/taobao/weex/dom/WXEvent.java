package com.taobao.weex.dom;

import java.util.ArrayList;

/**
 * Stand-in for the Weex SDK's list of events a page listens to on a component (not served).
 */
public class WXEvent extends ArrayList<String> {
}
