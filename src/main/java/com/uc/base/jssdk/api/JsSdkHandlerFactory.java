/*
 * Interface whose single method returns a JsApiHandler for the SDK to run.
 */
package com.uc.base.jssdk.api;

/**
 * 为每次调用新建处理模块。
 */
public interface JsSdkHandlerFactory {
    JsApiHandler createJsSdkHandler();
}
