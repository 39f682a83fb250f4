/*
 * Keeps one VideoBox per Activity in a static map, creating each box lazily in getVideoBox with a
 * single shared EventDispatcher. The first getVideoBox call, or the first one after the map
 * empties, registers activity lifecycle callbacks on the application. When an activity stops, its
 * box is suspended if the box reports being in the background. Recreation from a saved state
 * destroys every box, and destroying an activity destroys its own box. When destroyBox leaves the
 * map empty, the callbacks are unregistered and the application reference is cleared. All of this
 * state is static and has no synchronization.
 */
package com.uc.platform.video.videobox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.listener.EventDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频盒子管理类
 */
public final class VideoBoxManager {

    private static final String TAG = "a";

    /**
     * Keyed by Activity object identity; an entry stays until destroyBox or destroyAll removes it.
     */
    private static Map<Activity, VideoBox> activityBoxes = new HashMap<>();
    /**
     * The same dispatcher instance is handed to every box created here.
     */
    private static EventDispatcher videoBoxListener = new EventDispatcher();
    /**
     * Non-null exactly while lifecycleCallbacks is registered, so it also serves as the
     * registration flag.
     */
    private static Application sApplication;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public final void onActivityStopped(Activity activity) {
                    VideoBox videoBox = activityBoxes.get(activity);
                    // Boxes that do not report being in the background keep playing state when
                    // their activity stops.
                    if (videoBox != null && videoBox.isInBackground()) {
                        pauseBox(activity);
                    }
                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public final void onActivityCreated(Activity activity, Bundle bundle) {
                    // destroyAll clears the boxes but leaves these callbacks registered and
                    // sApplication set.
                    if (bundle != null) {
                        // activity 由保存的状态重建时,销毁所有盒子对象
                        destroyAll();
                    }
                }

                @Override
                public final void onActivityDestroyed(Activity activity) {
                    destroyBox(activity);
                }

                @Override
                public final void onActivityStarted(Activity activity) {
                }

                @Override
                public final void onActivityResumed(Activity activity) {
                }

                @Override
                public final void onActivityPaused(Activity activity) {
                }

                @Override
                public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }
            };

    /**
     * 获取activity对应的VideoBox
     *
     * @param activity 需要绑定videobox的activity
     */
    public static VideoBox getVideoBox(Activity activity) {
        // Repeated calls with the same activity return the same box until it is removed.
        VideoBox box = activityBoxes.get(activity);
        if (box == null) {
            box = new com.uc.platform.video.videobox.core.VideoBox(activity, videoBoxListener);
            activityBoxes.put(activity, box);

        }
        // Registration runs only while sApplication is null, so it happens at most once until
        // destroyBox clears it again.
        if (sApplication == null) {
            sApplication = activity.getApplication();
            sApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        return box;
    }

    /**
     * The Context must be the same Activity object passed to getVideoBox; any other context finds
     * no entry and the call does nothing.
     */
    public static void resumeBox(Context activity) {
        VideoBox box = activityBoxes.get(activity);
        if (box != null) {
            box.resume();
        }
    }

    /**
     * Calls suspend rather than pause on the box; unknown contexts are ignored.
     */
    public static void pauseBox(Context activity) {
        VideoBox box = activityBoxes.get(activity);
        if (box != null) {
            box.suspend();
        }
    }

    /**
     * Removing the entry first means a second call for the same activity finds nothing and skips
     * destroy.
     */
    public static void destroyBox(Context activity) {
        VideoBox box = activityBoxes.remove(activity);
        if (box != null) {
            box.destroy();
        }
        // Callbacks are dropped only when the last box is gone, so later boxes must come through
        // getVideoBox to re-register.
        if (activityBoxes.isEmpty() && sApplication != null) {
            sApplication.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            sApplication = null;
        }
    }

    /**
     * Destroys every box and then clears the map in one step, without touching lifecycle
     * registration.
     */
    public static void destroyAll() {
        Iterator<VideoBox> iterator = activityBoxes.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().destroy();
        }
        activityBoxes.clear();
    }

}
