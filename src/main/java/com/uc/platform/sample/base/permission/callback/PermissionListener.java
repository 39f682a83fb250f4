/*
 * Callback contract for a permission request, with one method each for the granted, denied,
 * rationale and error outcomes.
 */
package com.uc.platform.sample.base.permission.callback;

/**
 * 申请权限需要传入的监听器，实现回调
 */
public interface PermissionListener {

  /**
   * 当权限已经允许时，回调
   */
  void onPermissionGranted();

  void onPermissionDenied();

  void onPermissionRationale();

  void onPermissionError();
}
