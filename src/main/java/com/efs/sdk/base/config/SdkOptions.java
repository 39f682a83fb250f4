/*
 * Option bag for starting the SDK: identity, host choice, refresh interval, timeout and optional
 * parameter providers.
 */
package com.efs.sdk.base.config;

import android.app.Application;

import com.efs.sdk.base.params.common.CommonParams;

import java.util.Collections;
import java.util.Map;

public final class SdkOptions {
  public Application application;
  public boolean debugEnabled = false;
  public boolean networkEnabled = false;
  public boolean ready = false;
  public String appKey;
  public String appId;
  public String channel;
  public boolean ucCoreEnabled = false;
  /**
   * Five seconds; timeoutMs below is ten seconds.
   */
  public long refreshIntervalMs = 1000 * 5;
  public long timeoutMs = 1000 * 10;
  public com.efs.sdk.base.SdkEntry.Options.ExtraParamsProvider extraParamsProvider;
  public CommonParams commonParamsProvider;

  /**
   * True only when both the debug and ready flags are set.
   */
  public final boolean isEnabled() {
    return debugEnabled && ready;
  }

  /**
   * Returns an empty map when there is no provider or it returns null. The provider is queried
   * twice.
   */
  public final Map<String, String> getExtraParams() {
    return this.extraParamsProvider != null && this.extraParamsProvider.getExtraParams() != null
        ? this.extraParamsProvider.getExtraParams() : Collections.EMPTY_MAP;
  }
}
