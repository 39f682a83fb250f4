package com.uc.upgrade.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Sink that UpgradeLogger forwards to. Install it with UpgradeLogger.setLogger.
 */
public interface Logger2 {
  void info(@NonNull String tag, @NonNull String message);
  void warn(@NonNull String tag, @NonNull String message);
  void error(@NonNull String tag, @NonNull String message);
  /**
   * 记录异常
   * @param tag 标签名
   * @param throwable 异常信息，需要转换为 StackTrace 输出
   * @param message 额外的信息
   */
  void logException(@NonNull String tag, @NonNull Throwable throwable, @Nullable String message);
}
