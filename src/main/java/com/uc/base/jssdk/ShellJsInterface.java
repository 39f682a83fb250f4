package com.uc.base.jssdk;

import android.webkit.JavascriptInterface;

/**
 * 注入页面的 JS 对象（UCShellJava），页面脚本调用 sdkInvoke(api, args, callbackId, mode)。
 */
public final class ShellJsInterface {
    private final JsBridge bridge;

    public ShellJsInterface(JsBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * @param mode 0 LOAD_URL（结果经 invokeCallback 回调），1 POLLING（结果由 "__polling_result__" 取回）
     */
    @JavascriptInterface
    public final String sdkInvoke(String api, String args, String callbackId, int mode) {
        return bridge.dispatcher.dispatch(api, args, callbackId, String.valueOf(mode), bridge.id, null,
                bridge.invokeContext);
    }
}
