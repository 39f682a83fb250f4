package com.uc.upgrade.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Check result for one component. UpgradeStats reports its name, version, hasNewVersion, isCutPeak
 * and publish type.
 */
public interface UpgradeInfo {
  /**
   * 组件更新名称
   *
   * @return 升级组件名称
   */
  @NonNull
  String getName();

  /**
   * 组件版本
   *
   * @return 升级组件版本
   */
  @NonNull
  String getVersion();

  /**
   * 是否为新版本
   */
  boolean hasNewVersion();

  /**
   * 是否削峰
   */
  boolean isCutPeak();

  /**
   * 更新包地址
   *
   * @return 升级组件下载地址
   */
  @NonNull
  String getDownloadUrl();

  /**
   * 升级组件MD5
   *
   * @return 文件完整的md5 校验字符串
   */
  @NonNull
  String getMd5();

  /**
   * 升级组件size
   *
   * @return 文件大小 单位Bytes
   */
  int getSize();

  /**
   * 获得服务器下发的 key-value 存储值
   * @param key 获得key对应的值
   */
  @Nullable
  String getExtra(@NonNull String key);

  /**
   * 业务发布类型
   *
   * @return 发布类型
   */
  int getPublishType();
}
