package com.uc.share.sdk.core.watcher;

import java.lang.ref.WeakReference;

/**
 * Holds a watcher weakly, so registration does not keep it alive.
 */
final class WatcherRef {
  private int hash;
  private WeakReference<Object> ref;

  public final boolean equals(Object obj) {
    if (obj instanceof WatcherRef) {
      WatcherRef watcherRef = (WatcherRef) obj;
      if (this.hash == watcherRef.hash) {
        Object obj2 = get();
        Object obj3 = watcherRef.get();
        // Equal only when both still point to the same object by identity. Two cleared refs never
        // match.
        if ((obj2 != null || obj3 != null) && obj2 == obj3) {
          return true;
        }
      }
    }
    return false;
  }

  WatcherRef(Object obj) {
    // The hash is taken once, so it stays stable after the referent is collected.
    this.hash = obj.hashCode();
    this.ref = new WeakReference<>(obj);
  }

  public final int hashCode() {
    return this.hash;
  }

  public final Object get() {
    WeakReference<Object> ref = this.ref;
    return ref != null ? ref.get() : null;
  }
}
