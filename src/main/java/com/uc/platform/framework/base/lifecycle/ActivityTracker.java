/*
 * Follows activity lifecycles through the Application callbacks, keeping a weak reference to the
 * last resumed activity and a state for each activity keyed by its hashCode. Foreground listeners
 * receive true when an activity resumes while the app was marked background, and false once every
 * tracked activity has stopped. It learns of activities only after being registered as the
 * Application's lifecycle callbacks.
 */
package com.uc.platform.framework.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public Application mApplication;

    private boolean mIsForeground = false;
    /**
     * Weak, so the tracker doesn't keep a closed activity alive; getTopActivity can return null
     * once it is collected.
     */
    private WeakReference<Activity> topActivityRef;
    // 状态值：0 started, 1 resumed, 2 paused, 3 stopped
    private SparseArray<Integer> activityStates = new SparseArray<>();

    public final ArrayList<ForegroundListener> foregroundListeners = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStates.put(activity.hashCode(), 0);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        if (topActivityRef != null) {
            topActivityRef.clear();
        }
        // The most recently resumed activity becomes the top one; pausing or stopping it leaves
        // this reference in place.
        topActivityRef = new WeakReference<Activity>(activity);

        activityStates.put(activity.hashCode(), 1);

        // Only the change from background fires listeners: if A resumes and then B resumes,
        // listeners hear once, because the flag is already true for B.
        if (!mIsForeground) {
            notifyForegroundChanged();
        }
        mIsForeground = true;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStates.put(activity.hashCode(), 2);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (activity == null) {
            return;
        }

        activityStates.put(activity.hashCode(), 3);

        boolean isBackground = true;
        // Any tracked state other than 3 (started, resumed or paused) keeps the app in the
        // foreground; for example, A stopped (3) while B is resumed (1) leaves the flag unchanged.
        for (int i = 0; i < activityStates.size(); i++) {
            int state = activityStates.valueAt(i);
            if (state != 3) {
                isBackground = false;
                break;
            }
        }
        // 取消前台标记前，先确认所有Activity均已停止
        if (isBackground) {
            mIsForeground = false;
            for (ForegroundListener l : foregroundListeners) {
                l.onForegroundStateChanged(false);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing destroyed activities keeps stale entries from counting in the all-stopped scan.
        activityStates.remove(activity.hashCode());
    }

    private void notifyForegroundChanged() {
        for (ForegroundListener l : foregroundListeners) {
            l.onForegroundStateChanged(true);
        }
    }

    public final Activity getTopActivity() {
        if (topActivityRef != null) {
            return topActivityRef.get();
        }
        return null;
    }

    /**
     * The holder class delays construction until the first getInstance and relies on class
     * initialization for thread safety.
     */
    static final class InstanceHolder {
        static ActivityTracker INSTANCE = new ActivityTracker();
    }
}
