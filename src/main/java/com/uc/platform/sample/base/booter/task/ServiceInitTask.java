/*
 * Boot task named ServiceInitTask that passes the inherited mApplication to
 * AppInitializer.initPlatformServices.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.AppInitializer;
import com.uc.platform.sample.base.booter.BootTask;

public final class ServiceInitTask extends BootTask {
  public ServiceInitTask(final int priority) {
    super(priority, "ServiceInitTask");
  }

  @Override public void run() {
    AppInitializer.initPlatformServices(mApplication);
  }
}
