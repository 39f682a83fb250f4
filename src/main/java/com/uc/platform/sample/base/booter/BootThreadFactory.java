/*
 * Names pool threads "Boot Thread #1", "#2" and so on; the atomic counter keeps the numbers unique
 * across concurrent calls.
 */
package com.uc.platform.sample.base.booter;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class BootThreadFactory implements ThreadFactory {

  private final AtomicInteger mCount = new AtomicInteger(1);

  @Override
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "Boot Thread #" + mCount.getAndIncrement());
  }
}
