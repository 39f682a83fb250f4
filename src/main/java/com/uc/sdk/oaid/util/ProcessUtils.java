/*
 * Resolves a process id to its process name.
 */
package com.uc.sdk.oaid.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

public final class ProcessUtils {
    public static String getProcessName(Context context, int pid) {
        // From API 28 the current process's name comes straight from Application.getProcessName,
        // skipping the process-list query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Other pids, or older releases, scan the running app processes; null is returned when
        // that list is unavailable or has no matching pid.
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
