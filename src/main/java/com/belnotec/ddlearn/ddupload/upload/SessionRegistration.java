/*
 * Registers the session id given at construction with the upload service once the connector
 * delivers it, using a new WeexUploadListener as the session callback. A RemoteException from the
 * binder call is only printed.
 */
package com.belnotec.ddlearn.ddupload.upload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadService;

final class SessionRegistration implements UploadServiceConnector.ServiceReadyCallback {

    final String sessionId;

    SessionRegistration(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadService s) {
        try {
            s.registerSession("DDLEARN", sessionId, new WeexUploadListener());
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }
}
