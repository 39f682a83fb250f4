/*
 * Holds a watcher weakly so registration does not keep it alive, and fixes the watcher's hash code
 * at construction so a HashSet can still place the entry after the watcher is collected.
 */
package com.uc.share.sdk.core.watcher;

import java.lang.ref.WeakReference;

final class WatcherRef {
  private int hash;
  private WeakReference<Object> ref;

  public final boolean equals(Object obj) {
    if (obj instanceof WatcherRef) {
      WatcherRef watcherRef = (WatcherRef) obj;
      if (this.hash == watcherRef.hash) {
        Object referent = get();
        Object otherReferent = watcherRef.get();
        // Equal only when both refer to the same live object; once a referent is cleared, the ref
        // equals nothing, not even itself.
        if ((referent != null || otherReferent != null) && referent == otherReferent) {
          return true;
        }
      }
    }
    return false;
  }

  WatcherRef(Object watcher) {
    this.hash = watcher.hashCode();
    this.ref = new WeakReference<>(watcher);
  }

  public final int hashCode() {
    return this.hash;
  }

  public final Object get() {
    WeakReference<Object> ref = this.ref;
    return ref != null ? ref.get() : null;
  }
}
