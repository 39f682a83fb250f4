/*
 * Boot task named SplashWindowTask that reports itself ready on every isReady check.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.base.booter.BootTask;

public final class SplashWindowTask extends BootTask {
  public SplashWindowTask(final int priority) {
    super(priority, "SplashWindowTask");
  }

  @Override public void run() {

  }

  @Override public boolean isReady() {
    return true;
  }
}
