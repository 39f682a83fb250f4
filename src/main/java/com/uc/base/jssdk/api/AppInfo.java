/*
 * Exposes whether the app runs in debug mode, and its app id.
 */
package com.uc.base.jssdk.api;

public interface AppInfo {
    boolean isDebug();

    String getAppId();
}
