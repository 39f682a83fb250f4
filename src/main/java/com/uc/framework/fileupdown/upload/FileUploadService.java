/*
 * Bound service that initialises FileUploadManager with the application context in onCreate, which
 * Android runs before onBind, and then returns that manager as the client's binder.
 */
package com.uc.framework.fileupdown.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 上传服务：创建时初始化 FileUploadManager，绑定时交出它。
 */
public class FileUploadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FileUploadManager.init(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return FileUploadManager.getInstance();
    }
}
