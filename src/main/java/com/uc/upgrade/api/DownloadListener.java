package com.uc.upgrade.api;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Download events for one component. Each callback gets the UpgradeInfo it concerns, so one
 * listener can track several downloads.
 */
public interface DownloadListener {
  /**
   * 组件下载进度
   * @param info 组件信息
   * @param downloadFile 下载的文件
   * @param progress 进度
   */
  void onDownloadProgress(@NonNull UpgradeInfo info, @NonNull File downloadFile, float progress);

  /**
   * 组件下载完成
   * @param info 组件信息
   * @param downloadFile 下载的文件
   */
  void onDownloadComplete(@NonNull UpgradeInfo info, @NonNull File downloadFile);

  /**
   * 组件下载失败
   * @param info 组件信息
   * @param errCode 下载错误码
   * @param errDetails 下载错误信息
   */
  void onDownloadFailed(@NonNull UpgradeInfo info, int errCode, String errDetails);
}
