/*
 * Reacts to the end of a CMS data update: both outcomes show a short toast on the main thread
 * through TaskRunner. Only success also calls AppConfig.clearCmsRequest(false).
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.app.Application;
import android.widget.Toast;

import com.uc.platform.sample.base.AppConfig;
import com.uc.sdk.cms.listener.CMSUpdateCallback;

/**
 * CMS数据更新回调
 */
public final class CmsUpdateListener implements CMSUpdateCallback {

    final CmsTools cmsTools;

    final Application application;

    public CmsUpdateListener(final CmsTools cmsTools, final Application application) {
        this.cmsTools = cmsTools;
        this.application = application;
    }

    @Override
    public final void onComplete() {
        // The toast is posted through the main-thread handler, so this callback can itself run on
        // any thread.
        TaskRunner.getInstance().postToMain(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(CmsUpdateListener.this.application, "CMS数据更新成功", Toast.LENGTH_SHORT).show();
            }
        });
        // This runs right after posting, so it does not wait for the toast to be shown.
        AppConfig.clearCmsRequest(false);
    }

    @Override
    public final void onFail(final String errorCode, final String errorMessage) {
        TaskRunner.getInstance().postToMain(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(CmsUpdateListener.this.application, "CMS数据更新失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
