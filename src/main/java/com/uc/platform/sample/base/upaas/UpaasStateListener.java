/*
 * Logs each sync state change reported to the listener, with the state as an integer.
 */
package com.uc.platform.sample.base.upaas;

import com.uc.base.net.sync.SyncListener;
import com.uc.platform.base.log.PlatformLog;

final class UpaasStateListener implements SyncListener {
    @Override
    public final void onStatus(int state) {
        PlatformLog.i("UpassIniter", "initRMB：onUpaasStateChange = %d", Integer.valueOf(state));
    }
}
