/*
 * Tracks dependency counts between boot tasks. Each task maps to a TaskNode that holds the nodes
 * waiting on it and a count of unfinished prerequisites. addDependency() links two registered
 * tasks and raises the waiting node's count. completeTask() lowers the count of every node that
 * waits on the finished task, and a node is ready when its count reaches zero. addListener() and
 * removeListener() reach only tasks already present in taskNodes.
 */
package com.uc.platform.sample.base.booter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统一调度每个Task之间的DAG
 */
public final class DagResolver {
    static String TAG = "DAGResolver";
    /**
     * Used only for printing; printTopology() logs a hint instead when it is null or empty.
     */
    List<BootTask> topologyTasks;

    final class TaskNode {
        int id;
        /**
         * Number of prerequisites not yet finished; raised by addDependency() and lowered by
         * markDone().
         */
        AtomicInteger pendingCount;
        //DAG下一个节点
        List<TaskNode> dependents = null;

        /**
         * 为每个任务添加唯一id
         *
         * @param id
         */
        TaskNode(int id) {
            this.id = id;
            pendingCount = new AtomicInteger(0);
        }

        /**
         * There is no floor at zero: releasing the same prerequisite more times than it was added
         * drives the count negative, and isReady() then stays false.
         */
        final void markDone() {
            synchronized (this) {
                synchronized (this) {
                    pendingCount.decrementAndGet();
                }
            }
        }

        /**
         * Ready only at exactly zero; for example, a node with two prerequisites becomes ready
         * after the second markDone().
         */
        public final boolean isReady() {
            synchronized (this) {
                return pendingCount.intValue() == 0;
            }
        }
    }

    Map<BootTask, TaskNode> taskNodes = null;

    ArrayList<BootTask> readyTasks = null;//表明节点是否就绪

    DagResolver() {
        taskNodes = new HashMap<BootTask, TaskNode>();
        readyTasks = new ArrayList<BootTask>();
    }

    /**
     * Skips tasks that already hold the listener, so repeated calls add it once per task; each
     * task's list is locked while it is checked and changed.
     */
    final void addListener(BootTask.TaskFinishListener listener) {
        for (BootTask task : taskNodes.keySet()) {
            //遍历所有的任务，并且加入一个即将退出异步线程执行的监听器
            //执行结束后需要回调形式告知给监听器，由监听器进行处理
            synchronized (task.finishListeners) {
                if (!task.finishListeners.contains(listener)) {
                    task.finishListeners.add(listener);
                }
            }
        }
    }

    final void removeListener(BootTask.TaskFinishListener listener) {
        for (BootTask task : taskNodes.keySet()) {
            //遍历所有的任务，并且移除该监听器
            synchronized (task.finishListeners) {
                if (task.finishListeners.contains(listener)) {
                    task.finishListeners.remove(listener);
                }
            }
        }
    }


    /**
     * 添加依赖
     *
     * @param depend
     * @param task
     */
    final void addDependency(BootTask depend, BootTask task) {
        // large is the prerequisite; small is the task that waits on it.
        TaskNode large = taskNodes.get(depend);
        TaskNode small = taskNodes.get(task);

        // If either task is unregistered, the link is dropped silently and no count changes.
        if (large == null || small == null) {
            return;
        }
        if (large.dependents == null) {
            large.dependents = new ArrayList<TaskNode>();
        }
        // A duplicate call adds the node twice and counts twice; for example, two calls leave a
        // count of 2, which one completeTask() of depend brings back to 0.
        large.dependents.add(small);
        synchronized (small) {
            small.pendingCount.incrementAndGet();
        }
    }


    final void completeTask(BootTask task) {
        // The task must be registered: for an unknown task get() returns null, and reading
        // dependents then throws NullPointerException.
        TaskNode curTask = taskNodes.get(task);

        List<TaskNode> nextTasks = curTask.dependents;

        // A task that nothing waits on has no list, so there is nothing to release.
        if (nextTasks == null) {
            return;
        }
        for (TaskNode next : nextTasks) {
            next.markDone();
        }
    }

    public final void printTopology() {
        List<BootTask> tasks = topologyTasks;
        if (tasks == null || tasks.size() <= 0) {
            BootLogger.i(TAG, "TopologyTasks is null, ensure debug flag open");
            return;
        }

        // Produces, for example, [a],[b],[c] in list order from each task's mName, with no comma
        // after the last entry.
        StringBuffer buffer = new StringBuffer();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            BootTask task = tasks.get(i);
            buffer.append("[");
            buffer.append(task.mName);
            buffer.append(i == size - 1 ? "]" : "],");
        }
        BootLogger.i(TAG, "TopologyInfo:" + buffer.toString());
    }
}
