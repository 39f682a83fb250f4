/*
 * Callback that receives a sync status as an int.
 */
package com.uc.base.net.sync;

public interface SyncListener {
    void onStatus(int status);
}
