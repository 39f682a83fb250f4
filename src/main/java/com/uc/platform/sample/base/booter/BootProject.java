/*
 * Runs a set of boot tasks as a dependency graph. ProjectBuilder, made by create, looks each task
 * up by id, registers it with the project's DagResolver and wires dependency edges, and finish
 * hands back the built project. startProject marks the project running, notifies listeners and
 * calls scheduleTasks, which starts every pending task whose graph node reports ready, either on
 * the main thread or on the shared pool. Each finish comes back through onTaskFinished, which
 * posts another scheduling pass, or, once nothing is pending and every started task is done, posts
 * finishRunnable to report timings, clear the shared registry and shut the pool down.
 */
package com.uc.platform.sample.base.booter;

import android.os.Handler;
import android.os.Looper;

import com.uc.platform.sample.base.booter.stat.BootStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BootProject implements BootTask.TaskFinishListener {

  public interface ProjectListener {

    void onProjectStart(BootProject project);
    void onProjectFinish(BootProject project);
  }

  /**
   * currentTask is the task that the next dependsOn call targets. waitingTasks collects tasks
   * whose isReady returned false: they are never added to the project.
   */
  public static final class ProjectBuilder {
    private BootProject project;
    BootTask currentTask;
    List<BootTask> waitingTasks;
    List<BootTask> pendingDependents;

    ProjectBuilder(BootProject project) {
      this.project = project;
      pendingDependents = new ArrayList<>();
    }

    public final ProjectBuilder attachTask(int taskId) {
      return attachTaskById(taskId, Boolean.FALSE);
    }

    /**
     * A task that is not ready is only recorded in waitingTasks and made currentTask, so the
     * dependsOn calls that follow see it and skip its edges. An unknown id returns the builder
     * with currentTask unchanged.
     */
    public final ProjectBuilder attachTaskById(int taskId, Boolean runInMainThread) {
      BootTask task = findTask(taskId);
      if (task == null) {
        return this;
      }
      if (!task.isReady()) {
        if (waitingTasks == null) {
          waitingTasks = new ArrayList<>();
        }
        if (!waitingTasks.contains(task)) {
          waitingTasks.add(task);
        }
        currentTask = task;
        return this;
      }
      return attachResolved(task, runInMainThread);
    }

    private ProjectBuilder attachResolved(BootTask task, Boolean runInMainThread) {
      if (task == null) {
        return this;
      }
      // The pool is created on the first attached task and shared by every task of the project, so
      // it has to exist before the task's mExecutorService is copied from it.
      project.ensureExecutor();
      currentTask = task;
      project.addTask(task);
      task.mExecutorService = project.mExecutorService;
      task.monitor = project.monitor;
      task.runInMainThread = runInMainThread;
      // Each task in pendingDependents gains an edge to the task just attached.
      attachPending();
      return this;
    }

    /**
     * Adds an edge from each listed task to currentTask, so currentTask waits for all of them. Ids
     * that cannot be found are logged and skipped. Returns null when no task has been attached
     * yet.
     */
    public final ProjectBuilder dependsOn(int... taskIds) {
      if (currentTask == null) {
        return null;
      }
      for (int taskId : taskIds) {
        // In debug mode this warns when the id is not already in the shared registry; findTask
        // below still fetches the task from the provider.
        if (AppRuntime.debugEnabled) {
          BootTask t = TaskRegistry.RegistryHolder.INSTANCE.getTask(taskId);
          if (t == null) {
            BootLogger
                .i("Boot_Project", "please check the depend task must pre-build in this project" + taskId);
          }
        }
        BootTask fromTask = findTask(taskId);
        if (fromTask == null) {
          BootLogger.i("Boot_Project", "task is null, taskid is:" + taskId);
          continue;
        }
        if (waitingTasks == null) {
          project.scheduler.addDependency(fromTask, currentTask);
        } else {
          // Once any task is waiting, an edge that has a waiting task at either end is dropped.
          if (waitingTasks.contains(fromTask) || waitingTasks.contains(currentTask)) {
            continue;
          }

          project.scheduler.addDependency(fromTask, currentTask);
        }
      }
      return this;
    }

    /**
     * Detaches the builder from the project and returns the built project.
     */
    public final BootProject finish() {
      BootProject p = project;
      project = null;
      currentTask = null;
      pendingDependents.clear();
      return p;
    }

    private void attachPending() {
      for (BootTask pendingTask : pendingDependents) {
        project.scheduler.addDependency(pendingTask, currentTask);
      }
    }

    /**
     * Checks the process-wide TaskRegistry first, then asks the provider and caches whatever it
     * returns under the id. The same id therefore yields the same task instance across builders
     * until finishRunnable clears the registry.
     */
    private BootTask findTask(int taskId) {
      BootTask task = TaskRegistry.RegistryHolder.INSTANCE.getTask(taskId);
      if (task == null) {
        task = project.taskProvider.getTask(taskId);
        TaskRegistry.RegistryHolder.INSTANCE.putTask(taskId, task);
      }
      return task;
    }
  }

  /**
   * Project lifecycle values: 0 idle (ProjectScheduler starts it), 1 running, 2 finished.
   * scheduleTasks does nothing while the value is 3.
   */
  int state = 0;
  ExecutorService mExecutorService;
  List<ProjectListener> listeners = null;
  String projectName = null;
  DagResolver scheduler = null;
  TaskProvider taskProvider;
  /**
   * Separate from scheduler.readyTasks: holds every task that has been started, and isAllFinished
   * checks that each of them is in state 2.
   */
  private List<BootTask> readyTasks = new ArrayList<>();
  TaskTimeRecorder monitor;
  Handler mMainHandler;

  public BootProject() {
    listeners = new ArrayList<>();
    // projectName is still null at this point, so the recorder is created with a null name.
    monitor = new TaskTimeRecorder(projectName);
    // onTaskFinished posts its follow-up work through this main-looper handler, so scheduling
    // passes and the finish step run on the main thread.
    mMainHandler = new Handler(Looper.getMainLooper());
    scheduler = new DagResolver();
  }

  public final void addListener(ProjectListener listener) {
    //Make sure only add listener once.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * The provider given here is used by findTask for any id missing from the registry.
   */
  public static ProjectBuilder create(TaskProvider taskProvider) {
    BootProject project = new BootProject();
    project.taskProvider = taskProvider;
    return new ProjectBuilder(project);
  }

  @Override
  public final void onTaskFinished(BootTask task) {
    BootLogger.i("Boot_Project",
        "onTaskSucceed task:" + task.mName + ", project:" + this);
    scheduler.completeTask(task);
    // A task without a graph node counts as having dependents and triggers another scheduling
    // pass.
    boolean hasDependents = true;
    DagResolver.TaskNode node = scheduler.taskNodes.get(task);
    if (node != null) {
      if (node.dependents == null) {
        hasDependents = false;
      }
    }
    if (hasDependents) {
      // Removing before posting means several quick finishes leave only one pending pass, and
      // posting at the front of the queue runs it before other main-thread work.
      mMainHandler.removeCallbacks(scheduleTasksRunnable);
      mMainHandler.postAtFrontOfQueue(scheduleTasksRunnable);
    } else {
      // Reached only for a task with no dependents; the project finishes once isAllFinished holds.
      if (isAllFinished()) {
        BootLogger.i("Boot_Project", "Boot project finished:" + this);
        mMainHandler.removeCallbacks(finishRunnable);
        mMainHandler.postAtFrontOfQueue(finishRunnable);
      }
    }
  }

  /**
   * Null and duplicate tasks are ignored, so a task attached twice keeps its first node and edges.
   */
  final void addTask(BootTask task) {
    DagResolver scheduler = this.scheduler;
    if (task != null && !scheduler.readyTasks.contains(task)) {
      scheduler.readyTasks.add(task);
      scheduler.taskNodes.put(task, scheduler.new TaskNode(task.taskId));
    }
  }

  /**
   * The pool is fixed at AppRuntime.getThreadCount() threads, and its unbounded deque queues extra
   * tasks instead of rejecting them.
   */
  final void ensureExecutor() {
    if (mExecutorService == null) {
      mExecutorService = new ThreadPoolExecutor(AppRuntime.getThreadCount(),
          AppRuntime.getThreadCount(), 60, TimeUnit.SECONDS,
          new LinkedBlockingDeque<>(), new BootThreadFactory());
    }
  }

  final void startProject() {
    BootLogger.i("Boot_Project", "Boot project start");

    if (AppRuntime.debugEnabled) {
      DagResolver scheduler = this.scheduler;
      // The list is created first so printTopology has one to use.
      if (scheduler.topologyTasks == null) {
        scheduler.topologyTasks = new ArrayList<>();
      }
      scheduler.printTopology();
    }
    // The listener is registered before any task runs. State 1 makes ProjectScheduler treat this
    // project as the running one.
    scheduler.addListener(this);
    state = 1;
    monitor.mStartTime = System.currentTimeMillis();
    for (ProjectListener listener : listeners) {
      listener.onProjectStart(this);
    }
    // The first pass starts the tasks that have no unmet dependencies; later passes come from
    // onTaskFinished.
    scheduleTasks();
  }

  private Runnable scheduleTasksRunnable = new Runnable() {

    @Override
    public void run() {
      scheduleTasks();
    }
  };

  /**
   * Synchronized together with isAllFinished, so the finish check never sees the two lists partway
   * through an update.
   */
  final synchronized void scheduleTasks() {
    if (state == 3) {
      return;
    }

    DagResolver scheduler = this.scheduler;
    BootLogger.i(DagResolver.TAG, "getExecutableTask begin prject:" + scheduler);
    List<BootTask> toStartTasks = new ArrayList<>();
    // Ready tasks are collected first and removed afterwards. For example, ready tasks at indexes
    // 1 and 3 are removed as 3 and then 1.
    if (scheduler.readyTasks.size() > 0) {
      List<Integer> startedIndexes = new ArrayList<>();
      int size = scheduler.readyTasks.size();
      for (int i = 0; i < size; i++) {
        BootTask task = scheduler.readyTasks.get(i);
        DagResolver.TaskNode node = scheduler.taskNodes.get(task);
        if (node != null && node.isReady()) {
          toStartTasks.add(task);
          startedIndexes.add(i);
          BootLogger.i(DagResolver.TAG, "can start [" + task.mName + "]");
        }
      }
      // Remove from the back so the remaining indexes stay valid.
      for (int i = startedIndexes.size() - 1; i >= 0; i--) {
        int index = startedIndexes.get(i);
        scheduler.readyTasks.remove(index);
      }
    }

    if (toStartTasks.size() > 0) {
      // The batch is ordered by TaskSorter, so start order within one pass does not follow attach
      // order.
      TaskSorter.sortTasks(toStartTasks);
    }
    if (toStartTasks.size() > 0) {
      for (BootTask task : toStartTasks) {
        if (!readyTasks.contains(task)) {
          readyTasks.add(task);
        }
      }
      for (BootTask task : toStartTasks) {
        task.projectName = this.projectName;
        // A task already in state 2, for instance one shared through the registry, is not run
        // again. It is stamped and finished at once, so its finish listeners still fire.
        if (task.mCurrentState == 2) {
          task.mStartTime = System.currentTimeMillis();
          task.markFinished();
        } else {
          if (task.mExecutorService == null) {
            throw new RuntimeException("Executor must not be null");
          }
          TaskRunner runner = new TaskRunner(task);
          // Main-thread tasks, and every task while tracing is enabled, are posted to the main
          // looper; all others go to the project pool.
          if (task.runInMainThread || AppRuntime.isTracingEnabled()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runner);
          } else {
            task.mExecutorService.execute(runner);
          }
        }
      }
    }
  }

  /**
   * Returns true only when the resolver has nothing pending and every started task is in state 2.
   * An empty pending list with one task still running returns false.
   */
  private synchronized boolean isAllFinished() {
    if (scheduler.readyTasks.size() <= 0) {
      for (BootTask task : readyTasks) {
        if (task.mCurrentState != 2) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  private Runnable finishRunnable = new Runnable() {
    @Override
    public void run() {
      TaskTimeRecorder monitor = BootProject.this.monitor;
      // endTime holds the elapsed duration, not a timestamp.
      monitor.endTime = System.currentTimeMillis() - monitor.mStartTime;
      Collections.sort(monitor.records, monitor.recordComparator);
      StringBuffer seq = new StringBuffer();
      int size = monitor.records.size();
      // Builds a comma-joined sequence of task names in sorted order, for example records A, B and
      // C give "A,B,C".
      for (int i = 0; i < size; i++) {
        TaskTimeRecorder.TaskRecord record = monitor.records.get(i);
        BootLogger.i("Boot_ExecuteMonitor", "task exeinfo:" + record.toString());
        seq.append(record.name);
        if (i != size - 1) {
          seq.append(",");
        }
      }
      String taskSeq = seq.toString();
      if (AppRuntime.debugEnabled) {
        BootLogger.i("Boot_ExecuteMonitor", "show start infos, task size:" + monitor.records.size());
        BootLogger.i("Boot_ExecuteMonitor", "task exeinfo task seq:" + taskSeq);
      }

      if (!AppRuntime.isStartupDone()) {
        BootStats.reportProjectFinished(monitor.tag, monitor.records, monitor.endTime);
        AppRuntime.isTracingEnabled();
      }
      // The state is set to 2 before the listeners run, so ProjectScheduler.onProjectFinish passes
      // over this project and starts the next idle one.
      state = 2;
      scheduler.removeListener(BootProject.this);

      // Clearing the shared registry makes the next project's builder fetch fresh tasks from its
      // own provider.
      TaskRegistry registry = TaskRegistry.RegistryHolder.INSTANCE;
      if (registry.tasks != null) {
        registry.tasks.clear();
        registry.tasks = null;
      }

      for (ProjectListener listener : listeners) {
        listener.onProjectFinish(BootProject.this);
      }

      if (mExecutorService != null) {
        // After shutdown, tasks already queued still finish, but the pool accepts no new ones.
        mExecutorService.shutdown();
      }
    }
  };
}
