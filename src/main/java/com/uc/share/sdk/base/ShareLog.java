package com.uc.share.sdk.base;

import com.uc.platform.base.log.PlatformLog;

public final class ShareLog {
  /**
   * Any failure inside PlatformLog is swallowed, so logging never throws to the caller.
   */
  public static void info(String str, String str2) {
    try {
      PlatformLog.i("share-sdk", "{%s}{%s}", str, str2);
    } catch (Throwable th) {
    }
  }

  public static void error(String str, String str2) {
    try {
      PlatformLog.e("share-sdk", "{%s}{%s}", str, str2);
    } catch (Throwable th) {
    }
  }
}
