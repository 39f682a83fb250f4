/*
 * Moves the floating view held by BackViewManager onto the window of whichever activity is
 * resumed, and detaches it from the window of the activity being paused. On resume it also opens
 * the session once: the first resume that finds a Bridge whose collector has no session marks it
 * open and queues a PostInfoRequest for any stored token. The other lifecycle callbacks do
 * nothing.
 */
package com.uc.channelsdk.activation.core.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.uc.channelsdk.activate.ActivateRequestFactory;
import com.uc.channelsdk.activate.PostInfoRequest;
import com.uc.channelsdk.back.view.BackViewManager;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.data.Bridge;

import java.lang.ref.WeakReference;

/**
 * Keeps the floating back view on the window of the resumed activity, and opens the session that
 * lets a pending session token be posted.
 */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    private final BackViewManager manager;

    public ActivityCallbacks(BackViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A weak reference, so the manager does not keep a finished activity's window manager
        // alive; each resume replaces it.
        manager.windowManagerRef = new WeakReference<>(activity.getWindowManager());
        // A view shown while no window was known, or taken off the paused window, goes onto this
        // one.
        if (manager.view != null) {
            manager.showView(manager.view);
        }
        Bridge bridge = Bridge.instance;
        if (bridge != null && !bridge.lifecycleHandler.dataCollector.hasSession) {
            ActivateRequestFactory factory = bridge.lifecycleHandler.dataCollector;
            // Set before the token check, so later resumes skip this block while hasSession stays
            // true, even when no token was stored.
            factory.hasSession = true;
            if (!StringUtils.isEmpty(factory.sessionToken)) {
                factory.requestQueue.execute(new PostInfoRequest(factory.context, factory.sessionToken));
                // Cleared after queueing so the same token is not posted twice.
                factory.sessionToken = null;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        View view = manager.view;
        if (view != null && view.getParent() != null) {
            try {
                // removeViewImmediate detaches at once, before the paused window goes on; any
                // exception is swallowed so pausing never fails here.
                activity.getWindowManager().removeViewImmediate(view);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
