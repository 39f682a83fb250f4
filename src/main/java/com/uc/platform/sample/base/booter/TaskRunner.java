/*
 * Runs one task on the thread that executes it. It applies the task's thread priority, stamps the
 * start time and state 1, and calls run. It then finishes the task unless the task finishes
 * itself.
 */
package com.uc.platform.sample.base.booter;

final class TaskRunner implements Runnable {

  final BootTask task;

  TaskRunner(BootTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    // Pool threads keep this priority until the next task on the same thread sets its own.
    android.os.Process.setThreadPriority(task.priority);
    task.mStartTime = System.currentTimeMillis();
    AppRuntime.isTracingEnabled();
    BootLogger.i("BooterTask",
        "Task [" + task.mName + "] start in thread:" + Thread.currentThread().getName());

    task.mCurrentState = 1;

    task.run();
    BootLogger.i("BooterTask", "Task [" + task.mName + "] end");

    if (!task.manuallyFinished) {
      task.markFinished();
    }
  }
}
