/*
 * Sorts boot tasks in place by ascending priority.
 */
package com.uc.platform.sample.base.booter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 配置任务优先级的工具类
 */
public final class TaskSorter {


    private static Comparator<BootTask> sTaskComparator = new Comparator<BootTask>() {
        @Override
        public int compare(BootTask lhs, BootTask rhs) {
            // The difference is negative when lhs has the lower priority, so priorities 3, 1, 2
            // sort to 1, 2, 3; Collections.sort is stable, so equal priorities keep their order.
            return lhs.priority - rhs.priority;
        }
    };

    /**
     * 配置初始化任务执行次序，按Task优先级升序排列
     */
    public static void sortTasks(List<BootTask> taskList) {
        int size = taskList.size();
        // Lists with zero or one element are already ordered and are left untouched.
        if (size <= 1) {
            return;
        }
        Collections.sort(taskList, sTaskComparator);
    }
}
