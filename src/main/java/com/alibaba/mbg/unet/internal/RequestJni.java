/*
 * Java side of one native network request. Each instance forwards every callback that native code
 * raises for its request straight to the Callback given at construction: redirect, response start,
 * read completion, success, error and cancel. The native methods act on the request through a long
 * handle. nativeCreateRequestImpl returns that handle from an engine handle and a URL, and every
 * other native method takes it as its first argument. The class keeps no handle itself, so the
 * caller owns it and must pass it to each call.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import java.nio.ByteBuffer;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@Api
@JNINamespace("unet")
public class RequestJni {

  /**
   * Never null-checked: each callback method dereferences it, so the constructor must receive a
   * non-null Callback.
   */
  private Callback callback;

  public RequestJni(Callback callback) {
    this.callback = callback;
  }

  @CalledByNative
  private void onRedirectReceived(String location, int statusCode, String[] httpHeaders,
      boolean disableMutableReferrerPolicy, String method, String identifier) {
    callback.onRedirectReceived(location, statusCode, httpHeaders, disableMutableReferrerPolicy, method, identifier);
  }

  @CalledByNative
  public void onResponseStarted(int httpStatusCode, String httpVersion, String[] httpHeaders,
      boolean wasFetchedViaSpdy, String method, String identifier) {
    callback.onResponseStarted(httpStatusCode, httpVersion, httpHeaders, wasFetchedViaSpdy, method, identifier);
  }

  @CalledByNative
  private void onReadCompleted(ByteBuffer byteBuffer, int offset, int capacity, int readBytes, long responseProcessTime) {
    callback.onReadCompleted(byteBuffer, offset, capacity, readBytes, responseProcessTime);
  }

  @CalledByNative
  private void onSucceeded(long allReceivedBytes) {
    callback.onSucceeded(allReceivedBytes);
  }

  @CalledByNative
  private void onError(int errorCode, int internalCode, String message, long receivedByteCount) {
    callback.onError(errorCode, internalCode, message, receivedByteCount);
  }

  @CalledByNative
  private void onCanceled() {
    callback.onCanceled();
  }

  /**
   * Its methods mirror the native-facing forwarding methods above one for one. Adding a native
   * callback means adding both a forwarding method and a matching method here.
   */
  @Api
  public interface Callback {
    void onRedirectReceived(String location, int statusCode, String[] httpHeaders,boolean disableMutableReferrerPolicy, String method, String identifier);
    void onResponseStarted(int httpStatusCode, String httpVersion, String[] httpHeaders,boolean wasFetchedViaSpdy, String method, String identifier);
    void onReadCompleted(ByteBuffer byteBuffer, int offset, int capacity, int readBytes, long responseProcessTime);
    void onSucceeded(long allReceivedBytes);
    void onError(int errorCode, int internalCode, String message, long receivedByteCount);
    void onCanceled();
  }

  /**
   * Returns the handle that every other native method below takes as its request argument.
   */
  @NativeClassQualifiedName("RequestAdapter")
  public native long nativeCreateRequestImpl(long httpEngine, String url);

  /**
   * isCommitUtParams is passed through to native code as is; Java applies no logic to it.
   */
  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeDestroy(long request, boolean isCommitUtParams);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetLogTag(long request, String logTag);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetHttpCacheEnable(long request, boolean enable);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeDisableHttp2(long request);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetCookieEnable(long request, boolean enable);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetTimeout(long request, int connectTimeout, int ioTimeout);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetConnectRetryCount(long request, int count);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetDisableConnectRetry(long request, boolean disable);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetDisableMutableReferrerPolicy(long request, boolean disable);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetDisableProxy(long request);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetIgnoreSSLError(long request, boolean disable);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetTraceId(long request, String traceId);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeFollowDeferredRedirect(long request);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeSetDisableContentMismatchCheck(long request, boolean disable);

  /**
   * The boolean result comes from native code unchanged.
   */
  @NativeClassQualifiedName("RequestAdapter")
  public native boolean nativeSetHttpMethod(long request, String method);

  @NativeClassQualifiedName("RequestAdapter")
  public native boolean nativeAddRequestHeader(long request, String key, String value);

  @NativeClassQualifiedName("RequestAdapter")
  public native void nativeStart(long request);

  /**
   * onReadCompleted, the native-called method above, carries offset and capacity parameters named
   * like these.
   */
  @NativeClassQualifiedName("RequestAdapter")
  public native boolean nativeReadData(long request, ByteBuffer byteBuffer, int offset, int capacity);

  @NativeClassQualifiedName("RequestAdapter")
  public native String nativeGetHost(long request);

  @NativeClassQualifiedName("RequestAdapter")
  public native String[] nativeGetMetricInfoArray(long request);
}
