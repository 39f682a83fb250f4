/*
 * Runs boot projects one at a time. addProject queues a project and tries to start one, and each
 * project's finish callback tries again. startNextProject walks projects in insertion order: it
 * stops at a running project (state 1), otherwise starts the first idle one (state 0), and passes
 * over finished ones.
 */
package com.uc.platform.sample.base.booter;

import java.util.ArrayList;
import java.util.List;

final class ProjectScheduler implements BootProject.ProjectListener {

  private List<BootProject> projects = new ArrayList<>();
  private static String TAG = "ProjectScheduler";

  /**
   * The holder class creates the singleton lazily, and class initialization keeps that creation
   * thread-safe.
   */
  static final class SchedulerHolder {
    private static final ProjectScheduler INSTANCE = new ProjectScheduler();
  }

  static ProjectScheduler getInstance() {

    return SchedulerHolder.INSTANCE;
  };

  /**
   * Returns false for null; a duplicate is not queued again, but it still triggers a start
   * attempt.
   */
  final synchronized boolean addProject(BootProject project) {

    if (project == null) {
      return false;
    }
    if (!projects.contains(project)) {
      projects.add(project);
    }
    startNextProject();

    return true;
  }

  private void startNextProject() {

    BootLogger.i(TAG, "checkStart");

    for (BootProject project : projects) {
      if (project.state == 1) {
        BootLogger.i(TAG, "has running project");
        return;
      } else if (project.state == 0) {
        BootLogger.i(TAG, "find idle project");
        // The scheduler subscribes before startProject, so it receives onProjectFinish and can
        // start the next project.
        project.addListener(this);
        project.startProject();

        return;
      }
    }
  }

  @Override
  public final void onProjectStart(BootProject project) {

    BootLogger.i(TAG, "Project onStart:" + project.projectName);
  }

  @Override
  public final void onProjectFinish(BootProject project) {

    BootLogger.i(TAG, "Project onFinish:" + project.projectName + ", state:" + project.state);
    synchronized (this) {
      startNextProject();
    }
  }

}
