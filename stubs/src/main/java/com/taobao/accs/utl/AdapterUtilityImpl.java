package com.taobao.accs.utl;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stand-in for the ACCS SDK's process helpers.
 */
public final class AdapterUtilityImpl {

    private AdapterUtilityImpl() {
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context, android.os.Process.myPid()));
    }
}
