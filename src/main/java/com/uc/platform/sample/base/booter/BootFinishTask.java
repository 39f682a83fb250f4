/*
 * Runs once the boot project has finished: it stamps the splash end time, unregisters the boot
 * listener from the current project, clears the cold-start flag and the stored intent and project
 * in BootManager, resets the boot timestamps and posts an init_after_startup event.
 */
package com.uc.platform.sample.base.booter;

import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;

/**
 * 启动结束时异步启动任务
 */
final class BootFinishTask implements Runnable {

    @Override
    public void run() {
        //监听项目调度完成，进行收尾工作
        BootTimestamps.splashEndTime = System.currentTimeMillis();
        // 1.尝试移除listener
        BootProject currentProject = BootManager.currentProject;
        BootProject.ProjectListener bootListener = BootManager.bootListener;

        if (currentProject.listeners.contains(bootListener)) {
            currentProject.listeners.remove(bootListener);
        }
        // Clearing currentProject lets the next boot() build a new project, because boot() reuses
        // any non-null one.
        BootManager.bootListener = null;

        // 2.重置coldstart标致
        BootManager.coldStart = false;

        BootManager.bootIntent = null;
        BootManager.currentProject = null;
        BootTimestamps.resetTimestamps();
        new FrameworkFacade().postNamedEvent("init_after_startup");
    }
}
