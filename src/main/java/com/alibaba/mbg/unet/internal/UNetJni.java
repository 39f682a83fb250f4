/*
 * Static bridge between the native network engine and Java. Native code calls the notify methods,
 * which forward events to the single UnetCallback set through setUnetCallback. These events
 * include resolved DNS IPs, channel state, log lines, messages, ping RTT and network quality, and
 * they are dropped while no callback is set. The native methods create, initialize and start the
 * engine, and later calls take its pointer back as netPtr or nativeUNet. UpaasMessage carries a
 * native message pointer that sendReceipt hands to nativeSendReceipt and then clears; native code
 * builds such messages through newUPaasMesage.
 */
package com.alibaba.mbg.unet.internal;

import android.text.TextUtils;

import com.alibaba.mbg.unet.Api;

import java.util.ArrayList;
import java.util.List;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@Api
@JNINamespace("unet")
public class UNetJni {


  /**
   * In this class every method here is reached only through a notify method guarded by a null
   * check on the static callback.
   */
  @Api
  public interface UnetCallback {
    void onUnetHttpDnsResolved(String host, List<String> ips, int expire);
    void onUpaasChannel(boolean isAvailable, String host);
    void onUpaasLinkup(String host, String msg);
    void onUnetLogMessage(String level, String msg);
    void onUpaasMessage(UpaasMessage msg);
    void onUpaasVid(String vid);
    void onUpaasPingRtt(int rtt);
    void onUpaasMainChannelStateChanged(int state);
    void onJavaExceptionOccured(String type);
    void onNqeInfo(String type, int timeOfflineInMin, int rtt, int kbps);
  }

  /**
   * A single static listener: setting it again replaces the previous one, and null silences every
   * notify method. OnHostAddressQueried and onPostInit do not use it.
   */
  private static UnetCallback callback;

  public static void setUnetCallback(UnetCallback cb) {
    callback = cb;
  }

  @CalledByNative
  static void notifyUnetHttpDnsResolved(String host, String separatedIps, int expire) {
    if(callback != null) {
      List<String> ips = new ArrayList<String>();
      String[] ipArr = separatedIps.split(",");
      if(ipArr != null) {
        for(String ip : ipArr) {
          if(!TextUtils.isEmpty(ip)) {
            ips.add(ip);
          }
        }
      }
      // The list can be empty, for instance when the string holds only commas, and the callback
      // still receives it.
      callback.onUnetHttpDnsResolved(host, ips, expire);
    }
  }

  @CalledByNative
  static void notifyUpaasLinkup(String host, String msg) {
    if(callback != null) {
      callback.onUpaasLinkup(host, msg);
    }
  }

  @CalledByNative
  static void notifyUpaasChannel(boolean isAvailable, String mainHost) {
    if(callback != null) {
      callback.onUpaasChannel(isAvailable, mainHost);
    }
  }

  @CalledByNative
  static void notifyUnetLogMessage(String level, String msg) {
    if(callback != null) {
      callback.onUnetLogMessage(level, msg);
    }
  }

  @CalledByNative
  static UpaasMessage newUPaasMesage(long nativeUpaasMessagePointer, String contentType, String message) {
    return new UpaasMessage(nativeUpaasMessagePointer, contentType, message);
  }

  @CalledByNative
  static void notifyUpaasVid(String vid) {
    if(callback != null) {
      callback.onUpaasVid(vid);
    }
  }

  @CalledByNative
  static void notifyUpaasMessage(UpaasMessage msg) {
    if(callback != null) {
      callback.onUpaasMessage(msg);
    }
  }

  @CalledByNative
  static void notifyUpaasPingRtt(int rtt) {
    if(callback != null) {
      callback.onUpaasPingRtt(rtt);
    }
  }

  @CalledByNative
  static void notifyUpaasMainChannelStateChanged(int state) {
    if(callback != null) {
      callback.onUpaasMainChannelStateChanged(state);
    }
  }

  @CalledByNative
  static void notifyJavaExceptionOccured(String javaExceptionInfo) {
    if(callback != null) {
      callback.onJavaExceptionOccured(javaExceptionInfo);
    }
  }

  @CalledByNative
  public static void onPostInit(Runnable runnable) {
    if(runnable != null) {
      runnable.run();
    }
  }

  @Api
  public static class UpaasMessage {
    public String contentType;
    public String message;
    public long nativeUpaasMessagePointer;
    public UpaasMessage(long nativeUpaasMessagePointer, String contentType, String message) {
      this.contentType = contentType;
      this.message = message;
      this.nativeUpaasMessagePointer = nativeUpaasMessagePointer;
    }

    /**
     * Call at most once: the pointer is zeroed afterwards, so a second call would pass 0 to
     * nativeSendReceipt.
     */
    public void sendReceipt(String msgId, String data) {
      nativeSendReceipt(nativeUpaasMessagePointer, msgId, data);
      nativeUpaasMessagePointer = 0L;
    }
  }

  @Api
  public interface QueryHostAddressCallback {
    public void onHostAddressesQueried(String hostName, String ipAddresses, int timeOfflineInMin);
  }

  @CalledByNative
  public static void OnHostAddressQueried(QueryHostAddressCallback callback, String hostName, String addresses, int timeOfflineInMin) {
    callback.onHostAddressesQueried(hostName, addresses, timeOfflineInMin);
  }

  @CalledByNative
  public static void notifyNqeInfo(String type, int timeOfflineInMin, int rtt, int kbps) {
    if(callback != null) {
      callback.onNqeInfo(type, timeOfflineInMin, rtt, kbps);
    }
  }

  @NativeClassQualifiedName("UNetJni")
  public native static long nativeCreateUNet(int netWorkType);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeStartUNet(long netPtr);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeSetBusiness(String bizName, String commaSeparatedHostNames);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeSetLogLevel(int level);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeAddPreResolveDns(long netPtr, String hostName, String preResolveIpsStr);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeAddPreconnection(long netPtr, String url, int maxSockets, boolean preresolve);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeInitUNet(long nativeUNet, UNetProxyResolverJni resolverJni, Runnable postInitRunnalbe);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeGetCookieList(long nativeUNet, String url, GetCookieCallback callback);

  @NativeClassQualifiedName("UNetJni")
  public native static String nativeGetVersion();

  @NativeClassQualifiedName("UNetJni")
  public native static String nativeGetNetworkHostingServiceVersion();

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeQueryHostAddresses(long netPtr,
      QueryHostAddressCallback queryCallback, String hostName);

  @NativeClassQualifiedName("UNetJni")
  public native static long nativeGetNetworkHostingServiceInstance(long netPtr, String version);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeOnRenderEngineLoaded(long netPtr, int isHotRelease, String renderEngineVersion);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeNotifyApplicationEnterBackground(long netPtr);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeNotifyApplicationBecomeActive(long netPtr);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeSetEnableCryptDelegate(boolean enable);

  @NativeClassQualifiedName("UNetJni")
  public native static long nativeLegacyUNetManagerPointer();

  /**
   * UpaasMessage.sendReceipt calls this with the message's own pointer.
   */
  public native static void nativeSendReceipt(long encryptedMessagePointer, String msgId, String data);

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeUpdateNqeInfo();

  @NativeClassQualifiedName("UNetJni")
  public native static void nativeSetMaxSocketCount(int maxSocketPerHost, int maxSocketTotal);
}
