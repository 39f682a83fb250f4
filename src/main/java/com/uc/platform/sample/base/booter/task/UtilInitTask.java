/*
 * Initializes shared utility classes with the application at boot and copies the display density
 * into DisplayUtil. It then starts the upload module with the application context. The two utility
 * init calls run before the CommonUtil calls that follow them.
 */
package com.uc.platform.sample.base.booter.task;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.belnotec.ddlearn.ddupload.upload.UploadModule;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.util.base.app.UtilBase;
import com.uc.util.base.display.DisplayUtil;
import com.ucweb.common.util.CommonUtil;

public final class UtilInitTask extends BootTask {
    private Point screenSize = new Point();

    public UtilInitTask(int taskId) {
        super(taskId, "UtilInitTask");
    }

    @Override
    public final void run() {
        CommonUtil.init(this.mApplication);
        UtilBase.init(this.mApplication);
        DisplayMetrics displayMetrics = CommonUtil.getResources().getDisplayMetrics();
        CommonUtil.getSystemService("window");
        DisplayUtil.density = displayMetrics.density;
        UploadModule.init(CommonUtil.getApplicationContext());
    }
}
