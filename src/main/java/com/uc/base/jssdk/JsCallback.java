package com.uc.base.jssdk;

/**
 * 把 JS API 的结果交回页面，可在任意线程调用。
 */
public interface JsCallback {
    void onResult(JSApiResult result);
}
