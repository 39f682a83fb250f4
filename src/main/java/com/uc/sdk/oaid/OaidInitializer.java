/*
 * Process-wide singleton that keeps the application context and records two facts once: whether
 * storage write permission is granted and whether this is the main process. OaidFetcher reads
 * these fields for its provider calls, its refetch check and its choice to queue provider save
 * tasks.
 */
package com.uc.sdk.oaid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Process;

import com.uc.sdk.oaid.permission.PermissionUtils;
import com.uc.sdk.oaid.util.OaidLog;
import com.uc.sdk.oaid.util.ProcessUtils;

public final class OaidInitializer {
    private boolean hasInit;
    /** application context**/
    public Context mContext;

    /**
     * Last permission state seen; OaidFetcher.shouldRefetch updates it to detect a new grant.
     */
    boolean hasStoragePermission = false;
    /***是否位于主进程,默认位于主进程*/
    public static boolean sIsMainProcess =true;

    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final OaidInitializer INSTANCE = new OaidInitializer();
    }

    private OaidInitializer() {
    }

    public static OaidInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 只初始化一次,该方法优先于OaidFetcher.init()被执行
     */
    public final synchronized void init(Context context) {
        // The first non-null context is kept and later ones are ignored. A null first context
        // returns before the one-time checks, which then wait for a later call that passes a
        // context.
        if (mContext == null) {
            if (context == null ) {
                return;
            }

            if (context.getApplicationContext() != null) {
                mContext = context.getApplicationContext();
            } else {
                mContext = context;
            }
        }

        if (!hasInit) {
            hasStoragePermission = PermissionUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String processName = ProcessUtils.getProcessName(mContext, Process.myPid());
            new StringBuilder("processName=").append(processName).append(", PackageName=").append(mContext.getPackageName());
            OaidLog.logDebug();
            //默认主进程的包名等于进程名,即主进程名为包名,其他的进程为包名拼接控制名字符串
            sIsMainProcess = processName != null && processName.equals(mContext.getPackageName());
            hasInit = true;
        }
    }
}
