/*
 * Runs a system permission request for the permissions passed by PermissionManager, then turns the
 * answer into one callback. Results are first forwarded raw to the manager's held activity and
 * fragment. Each permission is then sorted as granted, denied with a rationale, or denied without
 * one, and the manager's notify methods report the outcome before the activity finishes.
 */
package com.uc.platform.sample.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助类activity，用于发起权限申请并分发申请结果
 */

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has saved state and skips the request, so it isn't issued twice.
        if (savedInstanceState == null)
            handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void handleIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        // startRequest puts no request code extra, so this falls back to 42, the value the manager
        // also sets.
        int requestCode = intent.getIntExtra("requestCode", 42);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager requestHandler = PermissionManager.getInstance();
        if (requestCode == requestHandler.requestCode) {
            // fragment 和 activity 分别处理
            if (PermissionManager.mActivity != null)
                PermissionManager.mActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestHandler.fragment != null)
                requestHandler.fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

            List<PermissionEntry> rationalePermissionList = new ArrayList<>();
            List<PermissionEntry> deniedPermissionList = new ArrayList<>();
            boolean shouldNotifyGranted = false;
            boolean allPassed = true;
            for (int i = 0; i < permissions.length; i++) {
                PermissionEntry entry = new PermissionEntry(permissions[i]);
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                        rationalePermissionList.add(entry);
                    else
                        deniedPermissionList.add(entry);
                    allPassed = false;
                } else {
                    // Appends to the list checkPermissions built in startRequest, so it ends with
                    // both earlier and newly granted entries.
                    requestHandler.grantedList.add(entry);
                }

            }
            requestHandler.clearRequest();
            //如果有拒绝且不再提示的权限
            if (deniedPermissionList.size() != 0) {
                requestHandler.notifyRationale(deniedPermissionList);
                allPassed = false;
            }

            //如果有需要解释的权限
            if (rationalePermissionList.size() != 0)
                requestHandler.notifyPermanentlyDenied(rationalePermissionList);
            else
                shouldNotifyGranted = allPassed;

            // Example: if A and B are both granted, both lists stay empty and allPassed stays
            // true, so onPermissionGranted fires. If B is denied without a rationale, it reaches
            // onPermissionError through notifyRationale instead and blocks the granted notice.
            if (shouldNotifyGranted)
                requestHandler.notifyGranted();
        }

        // Finishes for any request code, matching or not.
        finish();
    }
}
