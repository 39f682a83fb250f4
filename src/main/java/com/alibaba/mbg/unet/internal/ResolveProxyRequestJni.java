/*
 * Wraps a native proxy-resolution request pointer so a Java resolver can read the request's URL
 * and method, set a proxy with its authorization headers, and report completion. Native code
 * builds instances through create. Once resolveProxyComplete or releaseNativePointer clears the
 * pointer, any later call passes 0 to native code.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@Api
@JNINamespace("unet")
public class ResolveProxyRequestJni {

  @CalledByNative
  public static ResolveProxyRequestJni create(long nativeResolveProxyRequestJni) {
    return new ResolveProxyRequestJni(nativeResolveProxyRequestJni);
  }

  /**
   * Zero after release; the getters and setProxy pass it along unchecked, so they have to run
   * before completion.
   */
  private long nativePointer;

  private ResolveProxyRequestJni(long nativePointer) {
    this.nativePointer = nativePointer;
  }

  public String requestUrl() {
    return nativeGetRequestUrl(nativePointer);
  }

  public String method() {
    return nativeGetRequestMethod(nativePointer);
  }

  public void setProxy(String proxy, String[] proxyAuthorizarionHeaders) {
    nativeSetProxy(nativePointer, proxy, proxyAuthorizarionHeaders);
  }

  public void resolveProxyComplete() {
    // Completion is always reported with error 0; the pointer is then dropped so this wrapper no
    // longer refers to the native request.
    nativeResolveProxyComplete(nativePointer, 0);
    releaseNativePointer();
  }

  /**
   * Also called by UNetProxyResolverJni when the resolver returns 0.
   */
  public void releaseNativePointer() {
    nativePointer = 0;
  }

  private native String nativeGetRequestUrl(long nativeRequest);

  private native String nativeGetRequestMethod(long nativeRequest);

  private native void nativeSetProxy(long nativeRequest, String proxy, String[] proxyAuthorizarionHeaders);

  private native void nativeResolveProxyComplete(long natvieRequest, int net_error);
}
