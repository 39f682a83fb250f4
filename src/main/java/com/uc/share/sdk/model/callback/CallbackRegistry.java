/*
 * Holds share callbacks by task name; take removes and returns the entry, null when absent or
 * taken.
 */
package com.uc.share.sdk.model.callback;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry {
  private static Map<String, ShareCallback> callbacks = new HashMap<>();

  public static ShareCallback take(String key) {
    return callbacks.remove(key);
  }
}
