/*
 * Singleton that gives the current network state text from the shared common fields.
 */
package com.efs.sdk.base.config;

import android.content.Context;

import com.efs.sdk.base.core.EnvironmentHolder;

public final class NetworkState {

  public CommonFields commonFields;
  public Context context;

  private NetworkState() {
    context = EnvironmentHolder.getInstance().application;
  }

  /**
   * Requires commonFields to be assigned. An absent net key yields disconnected, since the
   * concurrent map holds no null values.
   */
  public final String getNetState() {
    CommonFields obj = commonFields;
    Object value = obj.fields.get("net");
    if (value == null && !obj.fields.containsKey("net")) {
      value = "disconnected";
    }
    return value.toString();
  }

  public static final class NetworkStateHolder {

    private static final NetworkState INSTANCE = new NetworkState();

    public static NetworkState getInstance() {
      return NetworkStateHolder.INSTANCE;
    }
  }
}
