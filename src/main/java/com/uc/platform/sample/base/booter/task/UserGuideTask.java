/*
 * Shows the user guide at boot when the install is new or upgraded and no guide version has been
 * recorded. The task is finished manually. The constructor registers a GuideCallbacks listener,
 * and when the guide reports completion that listener calls markFinished. Completion therefore
 * comes from the guide's callback rather than from run returning.
 */
package com.uc.platform.sample.base.booter.task;

import com.belnotec.ddlearn.R;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.util.SpUtil;
import com.uc.platform.guide.GuideCallbacks;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.router.RouteHelper;
import com.uc.platform.sample.base.userguide.GuideCompleteCallback;
import com.uc.platform.sample.base.userguide.UserGuideLog;
import com.uc.platform.sample.base.install.InstallInfo;

import java.util.HashMap;

public final class UserGuideTask extends BootTask {
    private GuideCompleteCallback userGuideListener = new GuideCompleteCallback() {
        @Override
        public final void onGuideComplete() {
            UserGuideTask.this.markFinished();
        }
    };

    public UserGuideTask(int taskId) {
        super(taskId, "UserGuide");
        GuideCallbacks.register(this.userGuideListener);
        this.manuallyFinished = true;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("1", Integer.valueOf(R.drawable.welcome_page_bg));
        RouteHelper.route(new FrameworkFacade(), "/main/userguide", hashMap);
    }

    @Override
    public final boolean isReady() {
        UserGuideLog.log("UserGuideUitl", "shouldShowUserGuide, BuildConfig.EnableUserGuide:%b", Boolean.TRUE);
        UserGuideLog.log("UserGuideUitl", "isNewVersion:%b", Boolean.valueOf(InstallInfo.isNewOrUpgraded()));
        if (InstallInfo.isNewOrUpgraded()) {
            // The stored version defaults to -1 when absent, so only a missing or negative entry
            // shows the guide; any stored value of 0 or more suppresses it. The logged flag and
            // guide version are fixed values, TRUE and 0.
            int i = SpUtil.getInt("9664302A405DA1820E68DD54BE1E9868", "HAS_SHOWN_USER_GUIDE_VERSION", -1);
            UserGuideLog.log("UserGuideUitl", "hasShownVersion:%d, USER_GUIDE_VERSION:%d", Integer.valueOf(i), 0);
            if (i < 0) {
                return true;
            }
        }
        return false;
    }
}
