package com.uc.platform.sample.base.permission.callback;

/**
 * 正在进行中的权限申请
 */
public final class PermissionRequest {
}
