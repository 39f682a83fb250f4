/*
 * Builds boot tasks from integer IDs for the boot framework through TaskProvider. getTask picks a
 * task class with a switch, then gives the new task the application object taken from
 * ActivityTracker before returning it. Every task it returns therefore has mApplication set by the
 * time run is called.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.booter.TaskProvider;

public final class TaskFactory implements TaskProvider {

    @Override
    public final BootTask getTask(int taskId) {
        BootTask bootTask = null;
        // IDs are not contiguous. 5, 9, 11, 13, 20, 21, anything below 0 and anything above 28 hit
        // the default and yield null, which callers must handle. Each case passes the same taskId
        // into the constructor, so a task's own ID matches the one it was requested with.
        switch (taskId) {
            case 0:
                bootTask = new CmsInitTask(taskId);
                break;
            case 1:
                bootTask = new AccountSdkInitTask(taskId);
                break;
            case 2:
                bootTask = new ControllerInitTask(taskId);
                break;
            case 3:
                bootTask = new RetrofitInitTask(taskId);
                break;
            case 4:
                bootTask = new ServiceInitTask(taskId);
                break;
            case 6:
                bootTask = new ARouterInitTask(taskId);
                break;
            case 7:
                bootTask = new SplashWindowTask(taskId);
                break;
            case 8:
                bootTask = new HomeScreenTask(taskId);
                break;
            case 10:
                bootTask = new PermissionTask(taskId);
                break;
            case 12:
                bootTask = new ChannelInitTask(taskId);
                break;
            case 14:
                bootTask = new UCParamTask(taskId);
                break;
            case 15:
                bootTask = new LocationTask(taskId);
                break;
            case 16:
                bootTask = new NezhaInitTask(taskId);
                break;
            case 17:
                bootTask = new RegisterJsApiHandlerTask(taskId);
                break;
            case 18:
                bootTask = new UtilInitTask(taskId);
                break;
            case 19:
                bootTask = new ThirdIntentTask(taskId);
                break;
            case 22:
                bootTask = new UserGuideTask(taskId);
                break;
            case 23:
                bootTask = new InitUmidTask(taskId);
                break;
            case 24:
                bootTask = new WeexBundleUpgradeTask(taskId);
                break;
            case 25:
                bootTask = new WeexInitTask(taskId);
                break;
            case 26:
                bootTask = new UpassTask(taskId);
                break;
            case 27:
                bootTask = new PaySdkInitTask(taskId);
                break;
            case 28:
                bootTask = new ShareSdkTask(taskId);
                break;
            default:
                break;
        }
        // mApplication is assigned only after the constructor returns, so task constructors must
        // not read it; only run or later calls see the application. A null result skips the
        // assignment.
        if (bootTask != null) {
            bootTask.mApplication = ActivityTracker.getInstance().mApplication;
        }
        return bootTask;
    }
}
