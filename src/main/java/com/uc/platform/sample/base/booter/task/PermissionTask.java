/*
 * Boot task that checks the storage write permission and asks for it again when it comes back as
 * rational or denied. It runs in manual-finish mode: the task is done only when doFinish calls
 * markFinished. That happens at once when nothing needs asking, or when any of the four request
 * callbacks fires, whatever the outcome.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.permission.PermissionEntry;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.sample.base.permission.callback.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PermissionTask extends BootTask {
  private static final String[] storagePermissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };

  /**
   * Guards doFinish so markFinished runs at most once, even if more than one callback fires.
   */
  private boolean permissionsHandled = false;

  public PermissionTask(final int priority) {
    super(priority, "PermissionTask");
    // 使用手动完成模式。调用run()方法后，需要Task在合适的时机手动标记完成才可以
    manuallyFinished = true;
  }

  private void doFinish() {
    if (permissionsHandled) return;
    markFinished();
    permissionsHandled = true;
  }

  @Override public void run() {
    final Map<String, List<PermissionEntry>> permissions =
        PermissionManager.getInstance().checkPermissions(storagePermissions);
    // A null check result is treated as nothing to ask for and finishes at once.
    if (permissions == null) {
      doFinish();
      return;
    }
    List<PermissionEntry> requestPermissions = new ArrayList<>();
    for (Map.Entry<String, List<PermissionEntry>> entryList : permissions.entrySet()) {
      switch (entryList.getKey()) {
        case "rational":
          // 无论是需要解释还是被拒绝，都统一再次请求
        case "denied":
          requestPermissions.addAll(entryList.getValue());
          break;
        // Any other key is ignored.
        default:
      }
    }

    // 如果没有权限需要再次获取，则返回
    if (requestPermissions.isEmpty()) {
      doFinish();
      return;
    }
    final String[] reqPers = new String[requestPermissions.size()];

    for (int i = 0; i < requestPermissions.size(); i++) {
      // Only entry names are sent; e.g. one denied entry for the write permission gives a
      // one-element array.
      reqPers[i] = requestPermissions.get(i).mName;
    }
    PermissionManager.getInstance().requestPermissions(reqPers, new PermissionListener() {
      @Override public void onPermissionGranted() {
        doFinish();
      }

      @Override public void onPermissionDenied() {
        doFinish();
      }

      @Override public void onPermissionError() {
        doFinish();
      }

      @Override public void onPermissionRationale() {
        doFinish();
      }
    });
  }
}
