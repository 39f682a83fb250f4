/*
 * Holds one weak reference per bridge id, so a lookup can return a reference whose connector is
 * already cleared.
 */
package com.uc.base.jssdk;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个页面桥（按 bridge id）的事件通道，页面销毁后引用自动失效。
 */
public final class ConnectorRegistry {
    public final Map<Integer, WeakReference<WebBridgeConnector>> connectorMap =
            new ConcurrentHashMap<Integer, WeakReference<WebBridgeConnector>>();
}
