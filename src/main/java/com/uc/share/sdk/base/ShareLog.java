/*
 * Writes share SDK log lines through PlatformLog under the "share-sdk" tag as "{tag}{message}",
 * swallowing any throwable so logging never breaks the caller.
 */
package com.uc.share.sdk.base;

import com.uc.platform.base.log.PlatformLog;

public final class ShareLog {
  public static void info(String tag, String message) {
    try {
      PlatformLog.i("share-sdk", "{%s}{%s}", tag, message);
    } catch (Throwable th) {
    }
  }

  public static void error(String tag, String message) {
    try {
      PlatformLog.e("share-sdk", "{%s}{%s}", tag, message);
    } catch (Throwable th) {
    }
  }
}
