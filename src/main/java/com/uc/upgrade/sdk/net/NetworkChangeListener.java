package com.uc.upgrade.sdk.net;

/**
 * 网络状态变化回调
 */
public interface NetworkChangeListener {
    /**
     * @param isAvailable 网络是否可用
     * @param netType 0 为 wifi，1 为其他网络
     */
    void onNetworkChanged(boolean isAvailable, int netType);
}
