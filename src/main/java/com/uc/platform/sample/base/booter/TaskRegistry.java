package com.uc.platform.sample.base.booter;

import android.util.SparseArray;

public final class TaskRegistry {

  SparseArray<BootTask> tasks;

  static final class RegistryHolder {

    static final TaskRegistry INSTANCE = new TaskRegistry();
  }

  /**
   * Gets task by the given id.
   *
   * @param taskId - id of the task.
   * @return BootTask which has the given id.
   */
  public final BootTask getTask(int taskId) {
    return tasks == null ? null : tasks.get(taskId);
  }

  /**
   * Puts the given task to registry.
   *
   * @param taskId - id of the task.
   * @param task - the found task.
   */
  public final void putTask(int taskId, BootTask task) {
    if (tasks == null) {
      tasks = new SparseArray<>();
    }
    tasks.put(taskId, task);
  }
}
