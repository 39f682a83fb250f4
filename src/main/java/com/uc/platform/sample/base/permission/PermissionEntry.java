/*
 * Wraps one permission name, plus its text after the last dot, or the whole name when there is
 * none.
 */
package com.uc.platform.sample.base.permission;

/**
 * 权限实体，用来表示权限申请结果
 */

public final class PermissionEntry {
    /**
     * 基础权限名
     */
    public String mName;
    /**
     * 简化名
     */
    private String simpleName;

    public PermissionEntry(String permissionName) {
        mName = permissionName;
        this.simpleName = mName.substring(mName.lastIndexOf(".") + 1);
    }
}
