package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the Weex SDK's module base (not served): a module belongs to one page instance.
 */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
