/*
 * Finds the current process name among the running app processes and classifies it by suffix or by
 * equality with the package name. It also holds the active push setup for other classes to read.
 */
package com.uc.push.export;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Process checks (the push process ends in ":push", the channel process in ":channel") and the
 * configured push setup.
 */
public final class PushHelper {

    /**
     * Volatile so that a setup published by one thread is seen by others.
     */
    public static volatile PushBuilder pushConfig;

    private PushHelper() {
    }

    public static boolean isPushProcess(Context context) {
        return getProcessName(context, Process.myPid()).endsWith(":push");
    }

    public static boolean isChannelProcess(Context context) {
        return getProcessName(context, Process.myPid()).endsWith(":channel");
    }

    public static boolean isMainProcess(Context context) {
        // The main process name equals the package name exactly, and the empty fallback never
        // matches.
        return context.getPackageName().equals(getProcessName(context, Process.myPid()));
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the list is null or the pid is absent, the method falls through to "". All three
        // checks then return false.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    public interface PushCallback {
        void onSuccess(String token);

        void onFailure(String errorCode, String errorMsg);
    }
}
