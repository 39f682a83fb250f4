/*
 * Sets up the upload stack once per process. It initializes FileUploadManager with the context and
 * registers UploadStageRegistry under the "DDLEARN" key. It then queues a SessionRegistration, so
 * the session is registered when the upload service binds.
 */
package com.belnotec.ddlearn.ddupload.upload;

import android.content.Context;
import android.text.TextUtils;

import com.belnotec.ddlearn.ddupload.upload.listener.UploadStageRegistry;
import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.provider.ServiceLocator;

public final class UploadModule {

    static String TAG = "DDLEARN";
    private static boolean initialized = false;

    /**
     * UploadModule 初始化，重复调用无效
     */
    public static void init(Context context) {
        if (initialized)
            return;
        // The flag is set before any work runs, so a second call returns at once, even if the
        // first call later throws partway.
        initialized = true;
        FileUploadManager.init(context);
        ServiceLocator.register("DDLEARN", UploadStageRegistry.class);

        if (!TextUtils.isEmpty("DDLEARN")) {
            UploadServiceConnector.SingletonHolder.getInstance().addCallback(new SessionRegistration("DDLEARN"));
        }
    }

}
