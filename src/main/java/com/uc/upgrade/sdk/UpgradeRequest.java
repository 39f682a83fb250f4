/*
 * Everything UpgradeClient needs for one check: the server URL, the fields written into the JSON
 * body, custom key/values and the components to ask about.
 */
package com.uc.upgrade.sdk;

import java.util.List;
import java.util.Map;

/**
 * 升级检测请求的参数，upgradeType 1、2 为应用升级，3 为配件升级
 */
public interface UpgradeRequest {
    String getServerUrl();

    int getUpgradeType();

    String getAppVersion();

    String getChildVersion();

    String getProductId();

    String getUtdid();

    String getBid();

    String getPfid();

    String getLanguage();

    String getTargetProductId();

    Map<String, String> getCustomKeyValues();

    List<ComponentInfo> getComponentsRequest();
}
