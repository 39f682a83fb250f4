package com.alibaba.mbg.unet.internal;

/**
 * Stand-in for the native network library's loader hook (libunet, not served). The Java engine in
 * com.alibaba.mbg.unet.host needs no per-thread native setup, so the init-thread hook does nothing.
 */
public final class UNetLibraryLoader {
    public static void nativeUNetInitOnInitThread() {
    }
}
