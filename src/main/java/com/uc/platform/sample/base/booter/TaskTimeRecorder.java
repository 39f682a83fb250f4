/*
 * Collects one timing record per finished boot task. When debug toasts are on, it also posts a
 * toast to the main thread for any task at or over AppRuntime's slow-task threshold. Begin times
 * are stored as offsets from mStartTime; while that field is 0 they stay absolute.
 */
package com.uc.platform.sample.base.booter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class TaskTimeRecorder {

    /**
     * Created lazily on the first slow task and bound to the main looper.
     */
    private Handler mHandler;
    long mStartTime;
    long endTime;

    public static final class TaskRecord {
        public int taskIndex;
        public String name;
        public String threadName;
        public long beginTime;
        public long costTime;

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(name);
            buffer.append(",");
            buffer.append(threadName);
            buffer.append(",");
            buffer.append(beginTime);
            buffer.append(",");
            buffer.append(costTime);
            return buffer.toString();
        }
    }

    List<TaskRecord> records = new ArrayList<TaskRecord>();
    String tag;

    Comparator<TaskRecord> recordComparator = new Comparator<TaskRecord>() {
        @Override
        public int compare(TaskRecord o1, TaskRecord o2) {
            // Puts records that began earlier first.
            return (int) (o1.beginTime - o2.beginTime);
        }
    };

    public TaskTimeRecorder(String tag) {
        super();
        this.tag = tag;
    }

    /**
     * Synchronized so tasks finishing on different threads can append to the shared list and
     * create the handler only once.
     */
    public synchronized void recordTask(int taskIndex, String name, String threadName, long beginTime,
            long endTime) {
        TaskRecord record = new TaskRecord();
        record.taskIndex = taskIndex;
        record.name = name;
        record.threadName = threadName;
        // For example, mStartTime 1000, beginTime 1250 and endTime 1700 give a stored beginTime of
        // 250 and a costTime of 450, which counts as slow against the default 400 ms threshold.
        record.beginTime = beginTime - mStartTime;
        record.costTime = endTime - beginTime;

        if (record.costTime >= AppRuntime.getSlowTaskThresholdMs()) {
            final Object[] args = new Object[] { name, record.costTime };
            if (AppRuntime.isDebugToastEnabled()) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                mHandler.post(new SlowTaskToast(this, args, "task %s run too long, cost time: %s"));
            }
        }

        records.add(record);
    }

}
