/*
 * Adds an enabled switch that is on by default, a debug flag, a fixed key code and lastResult to
 * AppConfig.
 */
package com.uc.channelsdk.data;

import com.uc.channelsdk.base.config.AppConfig;

public final class SdkConfig extends AppConfig {
    public boolean enabled = true;
    public boolean debuggable;
    public int keyCode = -570466024;
    public int lastResult = -1;

    public SdkConfig(String appKey) {
        super(appKey);
    }
}
