/*
 * Turns the static boot timestamps in BootTimestamps into millisecond durations and reports a
 * finished boot project, with the cost of each task, to the stat SDK. Every duration getter goes
 * through durationBetween, which returns 0 when either end is not positive. An unset field holds
 * -1, so a phase that was never recorded yields 0 rather than a bogus span.
 */
package com.uc.platform.sample.base.booter.stat;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.platform.sample.base.booter.TaskTimeRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动耗时统计，全部返回毫秒值
 */
public final class BootStats {

  /**
   * Builds one flat string map holding the name, the given start time and one entry per task keyed
   * by its name, so a task named project_name or project_time, or two tasks with one name,
   * overwrite the earlier value.
   */
  public static void reportProjectFinished(final String scheduleName, final List<TaskTimeRecorder.TaskRecord> tasks,final long assumedStartTime) {
    final Map<String, String> extension = new HashMap<>();
    extension.put("project_name", scheduleName);
    extension.put("project_time", String.valueOf(assumedStartTime));
    if (tasks != null && !tasks.isEmpty()) {
      for (TaskTimeRecorder.TaskRecord record : tasks) {
        extension.put(record.name, String.valueOf(record.costTime));
      }
    }
    // 上报项目（Project）启动耗时
    PlatformInnerAPI.statSdk("boot", "performance", "projectfinished", true,
        StatMapBuilder.newInstance().putAll(extension));
  }

  /**
   * 获取展示闪屏时间
   *
   * @return long 闪屏时长，毫秒值
   */
  public static long getSplashDuration() {
    return durationBetween(BootTimestamps.splashStartTime, BootTimestamps.splashEndTime);
  }

  /**
   * 进程启动到首个Activity创建的时长
   *
   * @return long 耗时，毫秒值
   */
  public static long getFirstScreenDuration() {
    if (isValidTimestamp(BootTimestamps.processStartTime) && isValidTimestamp(BootTimestamps.mainActivityCreateTime)) {
      return durationBetween(BootTimestamps.processStartTime, BootTimestamps.mainActivityCreateTime);
    }
    return 0;
  }

  /**
   * 可操作时长:从进程启动（无效时取闪屏创建时间）到首页可操作的时长
   *
   * @return long 耗时，毫秒值
   */
  public static long getHomeScreenDuration() {
    long startupTime;
    if (isValidTimestamp(BootTimestamps.processStartTime)) {
      startupTime = BootTimestamps.processStartTime;
    } else if (isValidTimestamp(BootTimestamps.splashCreateTime)) {
      startupTime = BootTimestamps.splashCreateTime;
    } else {
      return 0;
    }
    // The end is checked only after a start is chosen; e.g. processStartTime -1, splashCreateTime
    // 1000 and homeScreenTime 3500 give 2500.
    if (!isValidTimestamp(BootTimestamps.homeScreenTime)) return 0;
    return durationBetween(startupTime, BootTimestamps.homeScreenTime);
  }

  /**
   * Not symmetric: a t1 earlier than t0 gives a negative result.
   */
  public static long durationBetween(long t0, long t1) {
    if (isValidTimestamp(t0) && isValidTimestamp(t1)) {
      return t1 - t0;
    }
    return 0;
  }

  private static boolean isValidTimestamp(long timestamp) {
    return timestamp != -1 && timestamp > 0;
  }
}
