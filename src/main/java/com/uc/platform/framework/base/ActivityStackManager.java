/*
 * Tracks open activities per Android task so the framework can find the front activity and tell
 * listeners when it changes. Each task id maps to a stack of its activities, and taskIdOrder holds
 * the task ids with the most recently pushed one on top. pushActivity updates both structures and
 * then notifies listeners, while popActivity drops a task once its stack is empty. All public
 * methods synchronize on the single instance.
 */
package com.uc.platform.framework.base;

import android.app.Activity;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public class ActivityStackManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile ActivityStackManager instance;
    SparseArray<Stack<Activity>> taskStacks;
    // top之前的任务id顺序, top的taskid保存在stack的top
    Stack<Integer> taskIdOrder;
    // 当前打开的Activity
    Activity currentActivity;
    LinkedList<ActivityChangeListener> listeners;

    private ActivityStackManager() {
        taskStacks = new SparseArray<>();
        taskIdOrder = new Stack<>();
        listeners = new LinkedList<>();
    }

    public static ActivityStackManager getInstance() {
        if (null == instance) {
            synchronized (ActivityStackManager.class) {
                if (null == instance) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 总是把新加入的taskid放到最后
     *
     * @param taskId 加入的taskId
     */
    private void pushTask(int taskId) {
        // 如果原stack为空，将新的taskid加入到stack顶层
        if (taskIdOrder.size() == 0) {
            taskIdOrder.push(taskId);
            return;
        }

        // 如果新的加入task与stack顶层taskid相同，直接返回
        if (taskIdOrder.peek() == taskId) {
            return;
        }

        // 如果原stack中存在taskid，则移除该taskid
        removeTask(taskId);
        // 新的taskid加入到stack顶层
        taskIdOrder.push(taskId);
    }

    /**
     * Removes only the first match, which is enough because pushTask keeps each id at most once:
     * with order [1, 2], pushTask(1) removes 1 and pushes it again, giving [2, 1].
     */
    private void removeTask(int taskId) {
        Iterator<Integer> itor = taskIdOrder.iterator();
        while (itor.hasNext()) {
            int id = itor.next();
            if (id == taskId) {
                itor.remove();
                break;
            }
        }
    }

    /**
     * Moves an activity to the top of its task's stack and its task to the front, e.g. stack [A,
     * B] becomes [B, A] after refreshActivity(A). Popping first keeps the activity from being
     * stored twice.
     */
    public final synchronized void refreshActivity(Activity activity) {
        if (taskStacks.size() > 0) {
            popActivity(activity);
        }
        pushActivity(activity);
    }

    public final synchronized void pushActivity(Activity activity) {
        Integer taskId = activity.getTaskId();
        if (taskStacks.get(taskId) == null) {
            taskStacks.put(taskId, new Stack<Activity>());
        }
        taskStacks.get(taskId).push(activity);

        pushTask(taskId);

        Activity lastActivity = currentActivity;
        currentActivity = activity;
        notifyActivityChanged(lastActivity, currentActivity);
    }

    /**
     * Removes the activity wherever it sits in the stack, not only at the top. currentActivity is
     * left as it was and no listener is told.
     */
    public final synchronized void popActivity(Activity activity) {
        if (taskStacks.size() == 0) {
            return;
        }
        Integer taskId = activity.getTaskId();
        Stack<Activity> taskStack = taskStacks.get(taskId);
        if (null == taskStack) {
            return;
        }
        if (taskStack.size() > 0) {
            taskStack.remove(activity);
            if (taskStack.size() == 0) {
                taskStacks.remove(taskId);
                removeTask(taskId);
            }
        }
    }

    private synchronized int getTotalActivityCount() {
        int count = 0;
        for (int i = 0; i < taskStacks.size(); ++i) {
            int id = taskStacks.keyAt(i);
            Stack<Activity> taskStack = taskStacks.get(id);
            if (null != taskStack) {
                count += taskStack.size();
            }
        }
        return count;
    }

    public final synchronized int getTaskActivityCount(int taskId) {
        Stack<Activity> taskStack = taskStacks.get(taskId);
        if (null == taskStack) {
            return 0;
        }
        return taskStack.size();
    }

    /**
     * With nothing tracked, returns the last activity passed to pushActivity, which may since have
     * been popped, or null before any push.
     */
    public final synchronized Activity getTopActivity() {
        Activity topActivity = null;
        if (getTotalActivityCount() == 0) {
            topActivity = currentActivity;
        } else {
            Integer taskId = taskIdOrder.peek();
            Stack<Activity> taskStack = taskStacks.get(taskId);
            if (null != taskStack) {
                topActivity = taskStack.peek();
            }
        }
        return topActivity;
    }

    public final synchronized boolean addListener(ActivityChangeListener listener) {
        if (listeners.contains(listener)) {
            return true;
        }
        return listeners.add(listener);
    }

    public final synchronized boolean removeListener(ActivityChangeListener listener) {
        return listeners.remove(listener);
    }

    private synchronized void notifyActivityChanged(Activity oldActivity, Activity newActivity) {
        // Iterates a copy, so a listener may add or remove listeners inside its callback;
        // callbacks run while holding the manager's lock.
        for (ActivityChangeListener listener : new LinkedList<>(listeners)) {
            listener.onActivityChanged(oldActivity, newActivity);
        }
    }

    public interface ActivityChangeListener {
        void onActivityChanged(Activity oldActivity, Activity newActivity);
    }
}
