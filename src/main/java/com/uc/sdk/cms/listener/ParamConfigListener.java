/*
 * Receives a resource code's parameter value, as a string, whenever it changes.
 */
package com.uc.sdk.cms.listener;

/**
 * 参数配置变化回调，在主线程回调
 */
public interface ParamConfigListener {
    void onParamChanged(String resCode, String value, boolean hasUpdated);
}
