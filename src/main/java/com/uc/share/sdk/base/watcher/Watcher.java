package com.uc.share.sdk.base.watcher;

/**
 * Marker of the interfaces WatcherRegistry hands out proxies for.
 */
public interface Watcher {
}
