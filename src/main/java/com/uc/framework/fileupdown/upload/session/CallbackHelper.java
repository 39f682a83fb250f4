/*
 * Wraps the session's SessionCallback so each notification is skipped when the helper is disabled
 * or no callback exists. Any RemoteException from the remote call is printed, not thrown, so
 * upload threads keep running.
 */
package com.uc.framework.fileupdown.upload.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;

public final class CallbackHelper {

    /**
     * Volatile so a change made on one thread is seen by the upload threads; clearing it silences
     * every notify method here and the isEnabled checks in UploadWorker.
     */
    public volatile boolean enable = true;
    public final SessionCallback callback;

    public CallbackHelper(SessionCallback callback) {
        this.callback = callback;
    }

    public boolean isEnabled() {
        return enable && callback != null;
    }

    public void notifyUpdate(FileUploadRecord record) {
        if (!isEnabled())
            return;

        try {
            callback.notifyCancel(record);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyState(FileUploadRecord record, int errCode, String errMsg) {
        if (!isEnabled())
            return;

        try {
            callback.notifyFailure(record, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifySessionState(int stateCode) {
        if (!isEnabled())
            return;

        try {
            callback.notifyPause(stateCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
