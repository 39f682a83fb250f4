/*
 * Counts started Activities through lifecycle callbacks to spot a return from the background. When
 * the count falls to zero, onActivityStopped sets warmStartPending. The next onActivityStarted
 * then reports BootType.WARM_NORMAL with the activity's referrer, unless the activity matches
 * LauncherActivity, and clears the flag.
 */
package com.uc.platform.sample.base.booter.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.platform.sample.LauncherActivity;
import com.uc.platform.sample.StartupReporter;
import com.uc.platform.sample.base.booter.BootType;
import com.uc.util.base.string.StringChecks;

/**
 * 跟踪应用从后台回到前台的暖启动，并上报启动来源。
 */
public final class WarmStartTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * Started-minus-stopped count; it stays in step only if this tracker sees every start and stop.
   */
  private int activityCount = 0;
  /**
   * Starts false, so the first start after the process begins is never reported as warm.
   */
  private boolean warmStartPending = false;

  @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {}

  @Override public void onActivityStarted(@NonNull Activity activity) {
    // 所有Activity都停止后再有Activity启动，即视为一次暖启动
    // 但需排除从LauncherActivity进来的启动
    if (!(++activityCount > 0)) return;
    if (warmStartPending) {
      if (!StringChecks.isEqual(activity.getLocalClassName(), LauncherActivity.class.getName())) {
        final String referrer = LaunchSource.getReferrer(activity);
        StartupReporter.report(BootType.WARM_NORMAL, "", referrer);
      }
    }
    // Cleared even when the report is skipped, so one background-to-foreground change gives at
    // most one report.
    warmStartPending = false;
  }

  @Override public void onActivityStopped(@NonNull Activity activity) {
    if (--activityCount == 0) {
      warmStartPending = true;
    }
  }

  @Override public void onActivityDestroyed(@NonNull Activity activity) {}

  @Override public void onActivityResumed(@NonNull Activity activity) {}

  @Override public void onActivityPaused(@NonNull Activity activity) {}

  @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}
}
