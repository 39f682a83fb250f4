/*
 * Lets native code reach a Java encrypt, decrypt and sign delegate through static entry points.
 * Each entry point returns "" when no delegate is set or when the delegate returns null, so native
 * code never gets null back.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;

public class UNetCryptJni {
  /**
   * Static and shared by all callers; setDelegate replaces it, and passing null switches every
   * entry point to returning "".
   */
  private static UNetCryptDelegate delegate;

  public static void setDelegate(UNetCryptDelegate delegate) {
    UNetCryptJni.delegate = delegate;
  }

  @CalledByNative
  public static String encrypt(String data) {
    if (delegate == null) {
      return "";
    }
    else {
      String cipher = delegate.encrypt(data);
      return cipher == null ? "" : cipher;
    }
  }

  @CalledByNative
  public static String decrypt(String cipher) {
    if (delegate == null) {
      return "";
    }
    else {
      String data = delegate.decrypt(cipher);
      return data == null ? "" : data;
    }
  }

  @CalledByNative
  public static String signRequest(String headers) {
    if (delegate == null) {
      return "";
    }
    else {
      String sign = delegate.signRequest(headers);
      return sign == null ? "" : sign;
    }
  }

  @Api
  public interface UNetCryptDelegate {
    String encrypt(String s);
    String decrypt(String s);
    String signRequest(String s);
  }
}
