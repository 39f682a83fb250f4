package com.uc.nezha.adapter;

/**
 * 初始化生命周期
 */
public interface LifecycleListener {
    /**
     * 初始化 Init
     */
    void onReady();

    /**
     * 初始化 Fail
     */
    void onError(int errorCode);
}
