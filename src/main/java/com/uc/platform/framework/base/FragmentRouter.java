/*
 * Creates a fragment from a route name, gives it the shared environment and its arguments, and
 * shows it either in the current host activity or by starting that host activity. When the host
 * isn't already in front and resumed, the fragment is parked in a static map under its name. The
 * name also travels in the intent extra "ftag", so the started activity can claim the fragment
 * through takePendingFragment. Callers reach the router through the lazily built singleton;
 * startFragment is the entry point and startFragmentInternal chooses the path.
 */
package com.uc.platform.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import java.util.HashMap;

class FragmentRouter {
    private static volatile FragmentRouter instance = null;

    /**
     * Static, so it is shared by every use of the router; holds fragments from the moment their
     * host activity is started until that activity takes them. A second pending fragment with the
     * same name replaces the first.
     */
    private static HashMap<String, BaseFragment> pendingFragments = new HashMap<String, BaseFragment>(2);
    private HashMap<String, String> fragmentTags = new HashMap<String, String>(2);

    /**
     * Every fragment started here receives this same environment, and its current activity decides
     * which launch path is taken.
     */
    BaseEnvironment mEnv = new FrameworkFacade();

    private FragmentRouter() {

    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    static FragmentRouter getInstance() {
        if (instance == null) {
            synchronized (FragmentRouter.class) {
                if (instance == null) {
                    instance = new FragmentRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 启动新的Fragment, 处理了各种启动场景： 1. hostActivity与当前Activity不同，或者还没有Activity被最初启动。 2.
     * hostActivity与当前Activity相同，但当前已经处于后台。
     */
    public final void startFragment(String fragName,
                                    Bundle args, boolean addToBackStack, int launchMode) {

        BaseFragment frag = createFragment(fragName);
        // When no fragment comes back for the name, the call ends without launching anything.
        if (frag == null) {
            return;
        }

        frag.setEnvironment(mEnv);

        if (args != null) {
            // Arguments go both to the framework's own copy and to the platform Fragment
            // arguments; with null args neither is set.
            frag.setBundleArguments(args);
            frag.setArguments(args);
        }
        // Fragments launched from here start with no result listener and no animation, so a host
        // switch below always ends in overridePendingTransition(0, 0).
        frag.setResultListener(null);
        frag.setUseAnim(false);
        frag.hideKeyboard();

        startFragmentInternal(mEnv.getCurrentActivity(), new BaseFragment[]{frag}, new int[]{launchMode});
    }

    private void startFragmentInternal(Activity baseActivity,
                                       BaseFragment[] fragments, int[] launchModes) {

        Class<?> hostActivity = fragments[0].getHostActivity();   //一个host activity一次只启动一个fragment

        if (baseActivity != null) {
            // A direct push needs the current activity to be exactly the host class, to be a
            // BaseActivity, not finishing and resumed; a subclass of the host doesn't count.
            if (!baseActivity.isFinishing() && baseActivity.getClass() == hostActivity
                    && baseActivity instanceof BaseActivity
                    && ((BaseActivity) baseActivity).isPerformResumed()) {
                // The loop covers only index 0, matching the one-element arrays built in
                // startFragment.
                for (int i = 0; i <= 0; i++) {
                    ((BaseActivity) baseActivity).pushFragment(fragments[i], launchModes[i]);
                }
                return;
            }

            // Otherwise, with a known host class, the host is started and the fragment waits in
            // the pending map.
            if (hostActivity != null) {
                String[] tags = new String[1];
                for (int i = 0; i <= 0; i++) {
                    pendingFragments.put(fragments[i].getName(), fragments[i]);

                    tags[i] = fragments[i].getName();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(baseActivity, hostActivity);
                // The name array and the launch mode array go into the intent in matching order.
                intent.putExtra("ftag", tags);
                intent.putExtra("launcherMode", launchModes);
                baseActivity.startActivity(intent);

                if (fragments[0].isUseAnim())
                    baseActivity.overridePendingTransition(fragments[0].mEnterAnimRes, fragments[0].mExitAnimRes);
                else
                    baseActivity.overridePendingTransition(0, 0);
            } else if (baseActivity instanceof BaseActivity) {
                // With no host class, the current BaseActivity takes the fragment itself; if it is
                // finishing, nothing is pushed.
                if (baseActivity.isFinishing()) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i <= 0; i++) {
                        sb.append(fragments[i].getName()).append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                } else {
                    for (int i = 0; i <= 0; i++) {
                        ((BaseActivity) baseActivity).pushFragment(fragments[i], launchModes[i]);
                    }
                }
            }

        } else {

            // With no current activity, the host is started from the application with the same
            // extras.
            if (hostActivity != null) {
                // Same pending-map handoff as above, but the start comes from the Application held
                // by ActivityTracker.
                String[] tags = new String[1];
                for (int i = 0; i <= 0; i++) {
                    pendingFragments.put(fragments[i].getName(), fragments[i]);

                    tags[i] = fragments[i].getName();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(ActivityTracker.getInstance().mApplication, hostActivity);
                intent.putExtra("ftag", tags);
                intent.putExtra("launcherMode", launchModes);
                // An Application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityTracker.getInstance().mApplication.startActivity(intent);

            } else {
                // With neither an activity to start from nor a host to start, no path exists, so
                // the call fails with an exception.
                throw new RuntimeException("Framework can't handle startFragment: baseActivity == null && hostActivity == null");
            }
        }
    }

    static BaseFragment takePendingFragment(String fragName) {
        // Removes the entry while returning it, so each parked fragment can be claimed once; a
        // second call or an unknown name gives null.
        return pendingFragments.remove(fragName);
    }

    private static BaseFragment createFragment(String fragName) {
        // ARouter resolves the path to an instance; the cast throws ClassCastException if the
        // route yields something that isn't a BaseFragment.
        BaseFragment fragment = (BaseFragment) ARouter.getInstance().build(fragName).navigation();
        return fragment;
    }
}
