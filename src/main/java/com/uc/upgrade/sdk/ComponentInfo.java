/*
 * UpgradeClient sends each one as a {name, version} object in the request's components array.
 */
package com.uc.upgrade.sdk;

/**
 * 配件请求信息：名称和当前版本
 */
public interface ComponentInfo {
    String getName();

    String getVersion();
}
