/*
 * Starts the Upaas setup for the application, then registers the shared PushDataReceiver with
 * Unet's host cache manager under the "uc_wpk_ulog" name. Registration happens after that setup.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.base.net.unet.impl.UnetManager;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.ulog.PushDataReceiver;
import com.uc.platform.sample.base.upaas.UpaasIniter;

public final class UpassTask extends BootTask {

    public UpassTask(int taskId) {
        super(taskId, "UpassTask");
    }

    @Override
    public final void run() {
        UpaasIniter.initUpaas(mApplication);
        PushDataReceiver receiver = PushDataReceiver.SingletonHolder.getInstance();
        UnetManager.getInstance().getHostCacheManager().register("uc_wpk_ulog", receiver);
    }
}
