package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

/**
 * Stand-in for the Weex SDK's JS exception adapter interface (not served).
 */
public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
