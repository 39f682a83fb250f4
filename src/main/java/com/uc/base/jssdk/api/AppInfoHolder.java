/*
 * Hands out the AppInfo object to callers that need app details.
 */
package com.uc.base.jssdk.api;

public interface AppInfoHolder {
    AppInfo getAppInfo();
}
