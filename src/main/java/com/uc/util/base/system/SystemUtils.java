package com.uc.util.base.system;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

public final class SystemUtils {
    private SystemUtils() {
    }

    /**
     * Whether the app op named by the AppOpsManager constant (e.g. "OP_POST_NOTIFICATION") is
     * allowed for this app; true when the system cannot tell.
     */
    public static boolean isOpAllowed(Context context, String opName) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int op = AppOpsManager.class.getDeclaredField(opName).getInt(null);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) check.invoke(appOps, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable t) {
            return true;
        }
    }
}
