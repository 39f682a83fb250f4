/*
 * Marker Watcher subtype for callbacks kept per share task in CallbackRegistry.
 */
package com.uc.share.sdk.model.callback;

import com.uc.share.sdk.base.watcher.Watcher;

public interface ShareCallback extends Watcher {
}
