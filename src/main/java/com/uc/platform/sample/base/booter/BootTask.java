/*
 * Base class for one boot step. Subclasses put their work in run, and the project fills in the
 * executor, recorder and main-thread flag when the task is attached. TaskRunner calls markFinished
 * after run unless manuallyFinished is set, in which case the subclass has to call it itself.
 * markFinished sets state 2, records timing and notifies each finish listener.
 */
package com.uc.platform.sample.base.booter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class BootTask {

  public interface TaskFinishListener {

    void onTaskFinished(BootTask task);
  }

  ExecutorService mExecutorService;
  public Application mApplication;
  String projectName;
  int taskId;

  String mName;
  /**
   * State values: 0 created, 1 running (set by TaskRunner), 2 finished.
   */
  int mCurrentState;
  TaskTimeRecorder monitor;

  int priority = android.os.Process.THREAD_PRIORITY_DEFAULT;

  boolean runInMainThread = false;

  final List<TaskFinishListener> finishListeners;

  long mStartTime;
  private long mEndTime;

  public abstract void run();

  public boolean manuallyFinished = false;

  public BootTask(int taskId, String name) {
    this.taskId = taskId;
    mName = name;
    this.mCurrentState = 0;
    finishListeners = new ArrayList<>();
  }

  /**
   * Returning false keeps the task out of the project when the builder attaches it.
   */
  public boolean isReady() {
    return true;
  }

  public final void markFinished() {
    try {
      BootLogger.i("BooterTask", "Task [" + mName + "] finished");
      mCurrentState = 2;

      String threadName = Thread.currentThread().getName();

      mEndTime = System.currentTimeMillis();

      if (monitor != null) {
        monitor.recordTask(taskId, mName, threadName, mStartTime, mEndTime);
      }
      AppRuntime.isTracingEnabled();

      synchronized (finishListeners) {
        // Listeners are iterated over a copy, so a listener may add or remove listeners during the
        // loop. Any exception is printed and rethrown unchecked.
        List<TaskFinishListener> listenersCopy = new ArrayList<>(finishListeners);
        for (TaskFinishListener listener : listenersCopy) {
          listener.onTaskFinished(this);
        }
      }
    } catch (Exception e) {

      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }


}
