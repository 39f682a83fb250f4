/*
 * Returns the live concurrent map, not a copy, so callers register factories directly in it.
 * JsApiDispatcher looks up a factory there by API name on every call.
 */
package com.uc.base.jssdk;

import com.uc.base.jssdk.api.JsSdkHandlerFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * API 名 → 处理模块工厂，每次调用由工厂新建处理模块。
 */
public final class HandlerRegistry {
    private final ConcurrentMap<String, JsSdkHandlerFactory> handlers =
            new ConcurrentHashMap<String, JsSdkHandlerFactory>();

    public final ConcurrentMap<String, JsSdkHandlerFactory> getHandlers() {
        return handlers;
    }
}
