package com.uc.platform.sample.base.booter;

public interface TaskProvider {

  /**
   * Gets task by the given id.
   *
   * @param taskId - id of the task.
   * @return BootTask which has the given id.
   */
  BootTask getTask(int taskId);
}
