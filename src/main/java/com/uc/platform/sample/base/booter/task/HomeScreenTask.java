/*
 * Boot task that opens the home page through WeexPageLauncher and then stamps
 * BootTimestamps.homeScreenTime, the end point of BootStats.getHomeScreenDuration. isReady lets it
 * run at once on a COLD_NORMAL or COLD_THIRD boot, or when there is no live top activity;
 * otherwise it waits until the top activity is a LauncherActivity.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.LauncherActivity;
import com.uc.platform.sample.base.booter.BootManager;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.booter.BootType;
import com.uc.platform.sample.base.booter.WeexPageLauncher;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;

public final class HomeScreenTask extends BootTask {
  public HomeScreenTask(final int priority) {
    super(priority, "HomeScreenTask");
  }

  @Override public void run() {
    WeexPageLauncher.open();
    // 记录首页可操作的时间
    BootTimestamps.homeScreenTime = System.currentTimeMillis();
  }

  @Override public boolean isReady() {
    if (BootManager.getBootType() == BootType.COLD_THIRD
        || BootManager.getBootType() == BootType.COLD_NORMAL) return true;

    if (ActivityTracker.getInstance().getTopActivity() == null
        || ActivityTracker.getInstance().getTopActivity().isDestroyed()) {
      return true;
    }

    if (ActivityTracker.getInstance().getTopActivity() == null) return false;

    return ActivityTracker.getInstance().getTopActivity() instanceof LauncherActivity;
  }
}
