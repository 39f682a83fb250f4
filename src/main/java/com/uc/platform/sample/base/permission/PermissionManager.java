/*
 * Coordinates runtime permission requests for the app. requestPermissions, on the main thread,
 * stores the callback through checkRequest. startRequest then settles on an activity and runs
 * checkPermissions, which fills the granted, rationale and denied lists that the rest of the
 * request reads. When every permission is already granted, the callback hears onPermissionGranted
 * at once; otherwise the ungranted names go to HelpActivity, which asks the system and reports
 * back through the package-private fields and notify methods. The callback, lists and request code
 * live on the single instance and are replaced by the next request.
 */
package com.uc.platform.sample.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.uc.platform.sample.base.permission.callback.PermissionListener;
import com.uc.platform.sample.base.permission.callback.PermissionRequest;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. The requesting activity is held in a static field and reused across
 * requests until it is destroyed, when the next use replaces it.
 */
public class PermissionManager {

    /**
     * 单例的处理
     */
    private static volatile PermissionManager instance = null;

    /**
     * requestActivity
     */
    static Activity mActivity = null;

    /**
     * requestFragment
     */
    Fragment fragment;

    /**
     * requestCode用来分辨是谁的请求
     */
    int requestCode = -1;

    /**
     * Permissions whose rationale should be shown, filled by checkPermissions.
     */
    private List<PermissionEntry> rationaleList;

    /**
     * Permissions neither granted nor needing a rationale, filled by checkPermissions.
     */
    private List<PermissionEntry> deniedList;

    /**
     * Granted entries from checkPermissions; HelpActivity appends newly granted ones to the same
     * list.
     */
    List<PermissionEntry> grantedList;

    private PermissionRequest request;

    /**
     * Starts as the requested names and is narrowed by startRequest to the ones still ungranted.
     */
    private String[] pendingPermissions;

    /**
     * Replaced by each request and read by every notify method; null means results go nowhere.
     */
    PermissionListener callback;

    private PermissionManager() {
    }

    /**
     * 返回值：1 已授予，2 需要解释，3 已拒绝，-1 没有可用的Activity
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static int getPermissionState(String permission) {
        // Below API 23 permissions are granted at install time, so each one counts as granted.
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        // Falls back to the activity found by reflection when none is held or the held one is
        // destroyed. If that also yields null, the state is -1.
        if (mActivity == null || mActivity.isDestroyed()) {
            mActivity = getTopActivity();
        }
        if (mActivity != null) {
            int hasPermission = mActivity.checkSelfPermission(permission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                return 1;
            } else if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                return 2;
            } else {
                return 3;
            }
        } else return -1;
    }

    public static PermissionManager getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public final Map<String, List<PermissionEntry>> checkPermissions(String... permissions) {
        // Below API 23 this returns null and leaves the lists untouched.
        if (Build.VERSION.SDK_INT < 23)
            return null;
        if (mActivity == null || mActivity.isDestroyed())
            mActivity = getTopActivity();
        if (mActivity != null) {
            // Each call replaces the three lists, so results from an earlier check are dropped.
            rationaleList = new ArrayList<>();
            deniedList = new ArrayList<>();
            grantedList = new ArrayList<>();
            for (String permission : permissions) {
                switch (getPermissionState(permission)) {
                    case 1:
                        grantedList.add(new PermissionEntry(permission));
                        break;
                    case 3:
                        deniedList.add(new PermissionEntry(permission));
                        break;
                    case 2:
                        rationaleList.add(new PermissionEntry(permission));
                        break;
                    // A state of -1, with no activity found, puts the permission in no list.
                    default:
                        break;
                }
            }
            // Example: a granted CAMERA and a never-asked LOCATION give {accept: [CAMERA], denied:
            // [LOCATION]}; keys with empty lists are left out.
            Map<String, List<PermissionEntry>> resultMap = new HashMap<>();
            if (!grantedList.isEmpty())
                resultMap.put("accept", grantedList);
            if (!rationaleList.isEmpty())
                resultMap.put("rational", rationaleList);
            if (!deniedList.isEmpty())
                resultMap.put("denied", deniedList);
            return resultMap;
        }
        // No activity gives an empty map, and the lists keep their earlier contents.
        return new HashMap<>();
    }

    private void startRequest(@NonNull Activity activity, @NonNull String[] permissions,
                              PermissionListener callback) {
        // 检查请求是否有效
        if (!checkRequest(permissions, callback))
            return;
        // From requestPermissions this receives mActivity itself. A null or destroyed activity
        // falls back to the reflected one.
        if (activity != null && !activity.isDestroyed())
            mActivity = activity; // 知道是哪个Activity过来请求的权限
        else
            mActivity = getTopActivity(); // 取得最上层的Activity

        // Without an activity the request ends silently, before checkPermissions, so no callback
        // fires.
        if (mActivity == null)
            return;

        pendingPermissions = permissions; // 设置为当下需要处理的权限申请

        // 首先检查权限
        checkPermissions(pendingPermissions);

        // 是否所有权限都已授予
        boolean isNormalFlow = true;

        // 显示Rationale或者Denied的情况
        if (rationaleList.size() > 0 || deniedList.size() > 0) {
            // Rationale names come first, then denied ones. Rationale [A] and denied [B, C] give
            // [A, B, C], with the second loop reading deniedList at i - 1.
            pendingPermissions = new String[rationaleList.size()
                    + deniedList.size()];
            for (int i = 0; i < rationaleList.size(); i++)
                pendingPermissions[i] = rationaleList.get(i).mName;
            for (int i = rationaleList.size(); i < pendingPermissions.length; i++)
                pendingPermissions[i] = deniedList.get(i - rationaleList.size()).mName;
            isNormalFlow = false;
        }

        if (!isNormalFlow) { // 通过HelpActivity申请未授予的权限
            Intent i = new Intent(mActivity, HelpActivity.class);
            i.putExtra("permissions", pendingPermissions);
            // Set once to 42 and kept for later requests; HelpActivity matches results against it.
            if (requestCode < 0)
                requestCode = 42;
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(i);
        } else {
            clearRequest();
            // 全部权限都已授予
            if (deniedList.isEmpty() && rationaleList.isEmpty()) {
                notifyGranted();
            }
        }
    }

    /**
     * 申请权限，只能在主线程调用
     *
     * @param permissions 需要申请的权限
     * @param callback    结果回调
     */
    public final void requestPermissions(@NonNull String[] permissions,
                                         PermissionListener callback) {
        if (!checkRequest(permissions, callback))
            return;
        // Passes the held activity, which startRequest replaces with the reflected one when it is
        // null or destroyed. checkRequest runs again there with the same arguments.
        startRequest(mActivity, permissions, callback);
    }

    private boolean checkRequest(String[] permissions, PermissionListener callback) {
        // Throws on any other thread, before the callback is touched.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException(
                    "request permission only can run in MainThread!");
        // An empty array returns false and keeps the previous callback.
        if (permissions.length == 0)
            return false;
        this.callback = null;
        this.request = null;
        // The new callback replaces the old one before any notify call can use it.
        this.callback = callback;
        // Below API 23 no dialog is shown. The callback receives onPermissionGranted, and the
        // request stops here.
        if (Build.VERSION.SDK_INT < 23) {
            notifyGranted();
            toEntries(permissions);
            List<PermissionEntry> deniedPermissionList = new ArrayList<>();
            List<PermissionEntry> rationalePermissionList = new ArrayList<>();
            clearRequest();
            return false;
        }
        return true;
    }

    final void clearRequest() {
        if (request == null)
            return;
    }

    final void notifyGranted() {
        if (callback != null)
            callback.onPermissionGranted();
    }

    final void notifyDenied(List<PermissionEntry> deniedList) {
        if (callback == null)
            return;
        if (deniedList == null || deniedList.isEmpty())
            return;
        String[] result = new String[deniedList.size()];
        for (int i = 0; i < deniedList.size(); i++) {
            result[i] = deniedList.get(i).mName;
        }
        callback.onPermissionDenied();
    }

    /**
     * HelpActivity passes the permissions denied without a rationale here; they reach the callback
     * as onPermissionError.
     */
    final void notifyRationale(List<PermissionEntry> rationaleList) {
        if (callback == null)
            return;
        if (rationaleList.size() == 0)
            return;
        String[] result = new String[rationaleList.size()];
        for (int i = 0; i < rationaleList.size(); i++) {
            result[i] = rationaleList.get(i).mName;
        }
        callback.onPermissionError();
    }

    /**
     * HelpActivity passes the permissions that still show a rationale here; they reach the
     * callback as onPermissionRationale.
     */
    final void notifyPermanentlyDenied(List<PermissionEntry> permanentDeniedPermissionList) {
        if (callback == null)
            return;
        if (permanentDeniedPermissionList.size() == 0)
            return;
        String[] result = new String[permanentDeniedPermissionList.size()];
        for (int i = 0; i < permanentDeniedPermissionList.size(); i++) {
            result[i] = permanentDeniedPermissionList.get(i).mName;
        }
        callback.onPermissionRationale();
    }

    /**
     * Reads ActivityThread.mActivities by reflection and takes the value at index 0 in ArrayMap
     * order. The listed reflection exceptions, and an empty map, are logged and yield null.
     */
    private static Activity getTopActivity() {
        Activity activity = null;
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass
                    .getDeclaredMethod("currentActivityThread");
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = currentActivityThreadMethod.invoke(null);
            // setAccessible lets the reflected field be read whatever its access modifier.
            activitiesField.setAccessible(true);
            // Below KitKat the map is not read and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Object activityRecord = ((ArrayMap) activitiesField.get(activityThread)).valueAt(0);
                Class activityRecordClass = Class
                        .forName("android.app.ActivityThread$ActivityClientRecord");
                Field activityField = activityRecordClass
                        .getDeclaredField("activity");
                activityField.setAccessible(true);
                activity = (Activity) activityField.get(activityRecord);
            }
            return activity;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // mActivities 为空时 valueAt(0) 越界，此时没有可用的 Activity
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Builds one entry per name, in the given order.
     */
    private static List<PermissionEntry> toEntries(String... permissions) {
        List<PermissionEntry> entries = new ArrayList<>();
        for (String p : permissions) {
            entries.add(new PermissionEntry(p));
        }
        return entries;
    }
}
