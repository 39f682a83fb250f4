package com.uc.upgrade.api;

import androidx.annotation.NonNull;

import java.util.Map;

public interface UpgradeListener {

  /**
   * 检查升级成功
   *
   * @param requestParam 升级请求参数
   * @param result     返回的 UpgradeInfo 升级信息
   */
  void onCheckSucceeded(@NonNull UpgradeParam requestParam,
                        @NonNull UpgradeInfo result);

  /**
   * 检查失败的回调
   *
   * @param errCode 错误码
   * @param errMsg  详细描述
   */
  void onCheckFailed(@NonNull UpgradeParam requestParam, int errCode, String errMsg);

  /**
   * Result of a multi-component check, delivered as one map keyed by string rather than one
   * callback per component.
   */
  void onComponentsChecked(@NonNull UpgradeParam requestParam, @NonNull Map<String,UpgradeInfo> result);
}
