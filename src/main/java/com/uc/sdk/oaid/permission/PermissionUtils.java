/*
 * Checks whether the current process holds a permission; a null context yields false instead of
 * throwing.
 */
package com.uc.sdk.oaid.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
