/*
 * Holds shared report fields in a concurrent map and hands out snapshots of them, with the current
 * time in seconds stamped under two keys.
 */
package com.efs.sdk.base.config;

import com.efs.sdk.base.internal.TimeManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommonFields {
  public Map<String, Object> fields = new ConcurrentHashMap<>();

  public final Map<String, Object> getAllFields() {
    // The copy keeps the two added time keys out of the shared map.
    Map<String, Object> values = new HashMap<>(fields);
    TimeManager.getInstance();
    values.put("ctime", TimeManager.currentTimeMillis() / 1000L);
    TimeManager.getInstance();
    values.put("w_tm", TimeManager.currentTimeMillis() / 1000L);
    return values;
  }

  public final void putField(String str, Object obj) {
    this.fields.put(str, obj);
  }
}
