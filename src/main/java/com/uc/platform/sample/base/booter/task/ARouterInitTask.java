/*
 * Boot task named ARouterTask that passes the inherited mApplication to AppInitializer.initRouter
 * when run.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.AppInitializer;
import com.uc.platform.sample.base.booter.BootTask;

public final class ARouterInitTask extends BootTask {
  public ARouterInitTask(final int priority) {
    super(priority, "ARouterTask");
  }

  @Override public void run() {
    AppInitializer.initRouter(mApplication);
  }
}
