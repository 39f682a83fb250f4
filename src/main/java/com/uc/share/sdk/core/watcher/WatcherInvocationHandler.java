package com.uc.share.sdk.core.watcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;

final class WatcherInvocationHandler implements InvocationHandler {
  private Class<?> watcherInterface;

  WatcherInvocationHandler(Class<?> cls) {
    this.watcherInterface = cls;
  }

  /**
   * Forwards each call to every live watcher in no set order and always returns null. Methods with
   * primitive return types therefore cannot be called through it.
   */
  public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
    Set<WatcherRef> watchers = WatcherRegistry.getWatchers(this.watcherInterface);
    if (watchers.isEmpty()) {
      return null;
    }
    for (WatcherRef watcherRef : watchers) {
      Object obj2 = watcherRef.get();
      if (obj2 != null) {
        method.invoke(obj2, objArr);
      }
    }
    return null;
  }
}
