/*
 * Lets native code ask a Java IProxyResolver to resolve the proxy for a request and to handle
 * proxy authentication challenges. With no resolver set, resolveProxy returns 0 and challenges are
 * ignored.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.IProxyResolver;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@JNINamespace("unet")
public class UNetProxyResolverJni {

  private IProxyResolver resolver;

  final public void setResolver(IProxyResolver proxyResolver) {
    resolver = proxyResolver;
  }

  @CalledByNative
  public int resolveProxy(ResolveProxyRequestJni request) {
    int ret = 0;
    if(resolver != null) {
      ret = resolver.resolveProxy(request);
      // A 0 result clears the wrapper's pointer, so the resolver must not use the request
      // afterwards. Any other result leaves the pointer in place, where resolveProxyComplete can
      // still use it. With no resolver set, 0 is returned and the pointer is not cleared.
      if(ret == 0) {
        // 结果为0时不再持有native指针
        request.releaseNativePointer();
      }
    }
    return ret;
  }

  @CalledByNative
  public void onProxyAuthenticationRequired(String requestUrl, String challenge, String proxyUrl, String[] headersReceived, String[] headersToBeRemovedForRetry) {
    if(resolver != null) {
      resolver.onProxyAuthenticationRequired(requestUrl, challenge, proxyUrl, headersReceived, headersToBeRemovedForRetry);
    }
  }

}
