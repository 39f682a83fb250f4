/*
 * Runs the shared Weex initializer at boot through the WeexInitializer singleton, passing it
 * nothing from the task.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.weex.WeexInitializer;

public final class WeexInitTask extends BootTask {
    public WeexInitTask(int taskId) {
        super(taskId, "WeexInitTask");
    }

    @Override
    public final void run() {
        WeexInitializer.getInstance().init();
    }
}
