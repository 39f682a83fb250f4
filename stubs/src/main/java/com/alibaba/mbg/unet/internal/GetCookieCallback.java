package com.alibaba.mbg.unet.internal;

/**
 * Stand-in for the native network library's cookie-list callback type (libunet, not served). It is
 * only the parameter type of UNetJni.nativeGetCookieList.
 */
public interface GetCookieCallback {
}
