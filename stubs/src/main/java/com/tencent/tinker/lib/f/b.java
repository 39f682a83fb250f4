// Stand-in for Tinker's com.tencent.tinker.lib.util.TinkerServiceInternals under its shrunk name
// com.tencent.tinker.lib.f.b (hot-fix SDK, not served): bT = killTinkerPatchServiceProcess, which
// ends the app's ":patch" process if one runs.
package com.tencent.tinker.lib.f;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class b {

    public static void bT(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        String patchProcess = context.getPackageName() + ":patch";
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (patchProcess.equals(info.processName)) {
                Process.killProcess(info.pid);
            }
        }
    }
}
