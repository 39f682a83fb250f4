package com.uc.base.jssdk.api;

/**
 * 宿主直接调用（非 shell.jsdk.bridge 命令）的同步 API。
 */
public interface JsApi {
    boolean hasResult();

    String getResult();
}
