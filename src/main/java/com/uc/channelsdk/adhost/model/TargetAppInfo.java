/*
 * Describes the app to open after install and the links startTargetApp tries, in order.
 */
package com.uc.channelsdk.adhost.model;

public final class TargetAppInfo {
    public String packageName;
    public String deepLink;
    public String hostLink;
    // 是否尝试直接启动目标应用
    public boolean launchOnFallback;
    public String extraLink;
}
