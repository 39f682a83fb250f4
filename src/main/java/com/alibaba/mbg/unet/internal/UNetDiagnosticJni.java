/*
 * Routes native requests for a trace task or a network-info task to a Java Delegate, passing along
 * the native callback handle. With no delegate set, each entry point answers at once through the
 * matching nativeNotify method with a fixed "no … impl" result. That way the native side still
 * gets a result. With a delegate set, the handle is handed over unchanged.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@JNINamespace("unet")
@Api
public class UNetDiagnosticJni {

  public interface Delegate {
    void startTraceTask(long nativeCallback, String url, int netId, long timeoutMs);
    void startNetworkInfoTask(long nativeCallback);
  }

  /**
   * Static, so one delegate serves all requests; null means requests are answered with the fixed
   * fallback text.
   */
  private static Delegate delegate;

  public static void setDelegate(Delegate delegate) {
    UNetDiagnosticJni.delegate = delegate;
  }

  @CalledByNative
  public static void startTraceTask(long nativeTraceCallback, String url, int netId, long timeoutMs) {
    // Checked on every call, so setting the delegate later affects only tasks that start
    // afterwards.
    if(delegate == null) {
      nativeNotifyTraceTaskFinished(nativeTraceCallback, "no trace impl");
    }
    else {
      delegate.startTraceTask(nativeTraceCallback, url, netId, timeoutMs);
    }
  }

  @CalledByNative
  public static void createNetworkInfoTask(long nativeNetworkInfoCallback) {
    if(delegate == null) {
      nativeNotifyNetworkInfoTaskFinished(nativeNetworkInfoCallback, "no network info impl");
    }
    else {
      delegate.startNetworkInfoTask(nativeNetworkInfoCallback);
    }
  }

  public native static void nativeNotifyTraceTaskFinished(long nativeCallback, String result);
  public native static void nativeNotifyNetworkInfoTaskFinished(long nativeCallback, String result);
}
