/*
 * Backs the per-interface proxy from WatcherRegistry: each call on the proxy is replayed on every
 * still-reachable watcher registered for that interface, and the proxy always returns null.
 */
package com.uc.share.sdk.core.watcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;

final class WatcherInvocationHandler implements InvocationHandler {
  private Class<?> watcherInterface;

  WatcherInvocationHandler(Class<?> watcherInterface) {
    this.watcherInterface = watcherInterface;
  }

  public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Set<WatcherRef> watchers = WatcherRegistry.getWatchers(this.watcherInterface);
    if (watchers.isEmpty()) {
      return null;
    }
    // The set is a copy, so registrations during the loop do not affect it; order follows HashSet
    // iteration, and an exception from one watcher stops calls to the rest.
    for (WatcherRef watcherRef : watchers) {
      Object watcher = watcherRef.get();
      if (watcher != null) {
        method.invoke(watcher, args);
      }
    }
    return null;
  }
}
