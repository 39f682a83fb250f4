/*
 * Builds and starts the boot task graph and reports when boot ends. boot() picks a BootType from
 * the cold-start flag and whether an intent arrived. It then either finishes at once if a project
 * already exists, or builds a project from TaskFactory task ids with their dependencies and hands
 * it to ProjectScheduler. When that project finishes, its listener either queues a second project
 * with task 19 for boots that came with an intent, or goes straight to reportBootFinished(). That
 * method routes a cached channel link, logs and sends timing stats, schedules BootFinishTask and
 * calls the caller's callback. The package-visible static fields are shared with BootFinishTask,
 * which clears them.
 */
package com.uc.platform.sample.base.booter;

import android.content.Intent;

import com.uc.channelsdk.data.UCLink;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.platform.cache.MemoryCache;
import com.uc.platform.sample.StartupReporter;
import com.uc.platform.sample.base.booter.stat.BootStats;
import com.uc.platform.sample.base.booter.stat.BootTimestamps;
import com.uc.platform.sample.base.booter.task.SingletonHolder;
import com.uc.platform.sample.base.booter.task.TaskFactory;
import com.uc.platform.sample.base.install.InstallInfo;
import com.uc.util.base.thread.ThreadPoolHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用启动管理器
 *
 * 一个应用只有一个，负责启动项目的建立和启动动作
 */
public final class BootManager {

    private static BootType bootType;
    private static String bootSource;
    private static String bootChannel;


    /**
     * Set by markColdStart() and cleared by BootFinishTask, so a boot() started after the previous
     * one finished counts as warm unless markColdStart() is called again.
     */
    static boolean coldStart = false;
    static Intent bootIntent = null;
    /**
     * Non-null from the project build until BootFinishTask runs; while it is set, boot() builds
     * nothing and only invokes the callback.
     */
    static BootProject currentProject = null;
    static BootProject.ProjectListener bootListener = null;

    /**
     * 标记是冷启动
     */
    public static void markColdStart() {
        coldStart = true;
    }

    public static Intent getBootIntent() {
        return bootIntent;
    }


    public static BootType getBootType() {
        return bootType;
    }

    /**
     * 启动调度入口
     *
     * @param intent
     */
    public static void boot(Intent intent, OnBootFinishedListener listener, String appName, String channel) {
        BootLogger.i("Booter", "boot start, intent is NULL? " + (intent == null));
        bootIntent = intent;


        // The type combines two questions: cold or warm, and whether an intent came in. For
        // example, a cold start with a non-null intent gives COLD_THIRD, and a warm one without an
        // intent gives WARM_NORMAL.
        if (coldStart) {
            if (intent == null) {
                bootType = BootType.COLD_NORMAL;//coldboot from launcher
            } else {
                bootType = BootType.COLD_THIRD;
            }
        } else {
            if (intent == null) {
                bootType = BootType.WARM_NORMAL;
            } else {
                bootType = BootType.WARM_THIRD;
            }
        }
        bootSource = appName;
        bootChannel = channel;

        BootTimestamps.bootType = bootType;
        BootLogger.i("Booter", "boot with bootyType: " + bootType.name());

        // A second boot() while a project still exists only renames that project to the new type
        // and calls the listener right away, without waiting for any task.
        if (currentProject != null) {
            //项目已经创建
            BootLogger.i("Booter", "boot start, CurrentProject is Not NULL");
            currentProject.projectName = bootType.name();

            if (listener != null) {
                listener.onBootFinished();
            }
            return;
        } else {
            //1.创建项目建立流程
            BootProject.ProjectBuilder builder = BootProject.create(new TaskFactory());
            // The cold path attaches the full set of task ids with their dependsOn links; the warm
            // path below attaches only tasks 8 and 10.
            if (coldStart) {
                //冷启动的project构建
                SingletonHolder.Holder.getInstance();
                BootProject.ProjectBuilder coldBuilder = builder.attachTask(0)
                        .attachTask(1)
                        .attachTaskById(2, true)
                        .dependsOn(0, 1)
                        .attachTask(3)
                        .attachTask(4)
                        .attachTask(16)
                        .attachTask(17)
                        .dependsOn(16, 4)
                        .attachTaskById(6, true);
                // register the last attached task as a start task unless it is already known
                if (coldBuilder.currentTask != null
                        && (coldBuilder.waitingTasks == null || !coldBuilder.waitingTasks.contains(coldBuilder.currentTask))
                        && !coldBuilder.pendingDependents.contains(coldBuilder.currentTask)) {
                    // Known means already in waitingTasks, which may be null and is then skipped,
                    // or already in pendingDependents, so the task is never listed twice.
                    coldBuilder.pendingDependents.add(coldBuilder.currentTask);
                }
                coldBuilder.attachTaskById(10, true)
                        .attachTask(12)
                        .dependsOn(10)
                        .attachTask(14)
                        .dependsOn(10)
                        .attachTask(26)
                        .dependsOn(14)
                        .attachTaskById(25, true)
                        .dependsOn(26)
                        .attachTaskById(8, true)
                        .dependsOn(25, 17)
                        .attachTaskById(22, true)
                        .dependsOn(8)
                        .attachTask(18)
                        .dependsOn(8)
                        .attachTask(23)
                        .dependsOn(8)
                        .attachTaskById(24, true)
                        .dependsOn(25, 8)
                        .attachTaskById(27, true)
                        .attachTask(28)
                        .dependsOn(1);


            } else {
                //热启动
                SingletonHolder.Holder.getInstance();
                builder.attachTaskById(8, true)
                        .attachTaskById(10, true)
                        .dependsOn(8);
            }
            // Created before finish() so it can be added to the project, and stored statically so
            // BootFinishTask can remove it later.
            bootListener = new BootProject.ProjectListener() {
                @Override
                public void onProjectStart(BootProject project) {
                    // Marks when the scheduler starts this project.
                    BootTimestamps.splashStartTime = System.currentTimeMillis();
                }

                @Override
                public void onProjectFinish(BootProject project) {
                    // Boots that arrived with an intent run task 19 as a separate project after
                    // the main one and report only when that project finishes; the others report
                    // at once.
                    if (bootType == BootType.COLD_THIRD || bootType == BootType.WARM_THIRD) {
                        BootProject.ProjectBuilder thirdBuilder = BootProject.create(new TaskFactory());
                        SingletonHolder.Holder.getInstance();
                        thirdBuilder.attachTaskById(19, true);
                        BootProject project2 = thirdBuilder.finish();
                        project2.projectName = "third";
                        project2.addListener(new BootProject.ProjectListener() {
                            @Override
                            public void onProjectStart(BootProject project) {

                            }

                            @Override
                            public void onProjectFinish(BootProject project) {
                                // listener is the boot() argument, captured by both anonymous
                                // classes.
                                reportBootFinished(listener);
                            }
                        });

                        ProjectScheduler.getInstance().addProject(project2);
                    } else {
                        reportBootFinished(listener);
                    }
                }
            };
            currentProject = builder.finish();
            currentProject.projectName = bootType.name();
            currentProject.addListener(bootListener);

            BootLogger.i("Booter", "boot start Project");
            BootProject finalProject = currentProject;


            // Tasks run through the scheduler, so boot() returns before they finish; completion
            // arrives through bootListener.
            ProjectScheduler.getInstance().addProject(finalProject);
        }

        BootLogger.i("Booter", "boot end");
    }

    /**
     * Reads the channel link stored under ch_link in MemoryCache and, if there is one, opens it
     * through ChannelMessageRouter. An exception there is printed and ignored so that reporting
     * and the callback still run.
     */
    static void reportBootFinished(OnBootFinishedListener listener) {
        UCLink link = (UCLink) MemoryCache.Holder.getInstance().take("ch_link", true);
        if (link != null) {
            try {
                ChannelMessageRouter.handleOpenMessage(link);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StartupReporter.report(bootType, bootSource, bootChannel);
        // The timestamps are read here, before BootFinishTask, which is queued below, resets them.
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n")
                .append("============")
                .append("BootReport")
                .append("=============")
                .append("\n")
                .append("* BootType:").append(BootTimestamps.bootType.name())
                .append("\n")
                .append("* IsNewInstall:").append(InstallInfo.isNewInstall())
                .append("\n")
                .append("* BaseContextAttach timecost:").append(BootStats.durationBetween(BootTimestamps.applicationAttachTime, BootTimestamps.applicationCreateTime))
                .append("\n")
                .append("* ApplicationOnCreate timecost:").append(BootStats.durationBetween(BootTimestamps.processStartTime, BootTimestamps.mainActivityCreateTime))
                .append("\n")
                .append("* BootTask timecost:").append(BootStats.getSplashDuration())
                .append("\n")
                .append("===Summary===")
                .append("\n")
                .append("T1 Application onCreate time cost.")
                .append("\n")
                .append("T2 From start to HomeScreen Show time cose.")
                .append("\n")
                .append("-----For ColoBoot T2 from Application onCreate. That is to say, T2 contains T1.")
                .append("\n")
                .append("-----For warmBoot T2 from LauncherActivity onCreate.")
                .append("\n")
                .append("\nT0 timecost:").append(BootStats.getFirstScreenDuration())
                .append("\n")
                .append("\nT1 timecost:").append(BootStats.getHomeScreenDuration())
                .append("\n")
                .append("\n")
                .append("====================================")
                .append("\n");
        BootLogger.i("BootStat", buffer.toString());
        // The same durations as in the log, sent as strings: t1 is the first-screen time, t2 the
        // home-screen time and boot_time the splash duration.
        Map<String, String> data = new HashMap<>();

        data.put("bootType", bootType.name());
        data.put("t1", String.valueOf(BootStats.getFirstScreenDuration()));
        data.put("t2", String.valueOf(BootStats.getHomeScreenDuration()));
        data.put("boot_time", String.valueOf(BootStats.getSplashDuration()));
        PlatformInnerAPI.statSdk("boot", "performance", "statBootEnd", true, StatMapBuilder.newInstance().putAll(data));
        // Cleanup runs on the main-type pool and may still be pending when the callback below
        // fires.
        ThreadPoolHelper.execute(ThreadPoolHelper.TYPE_MAIN, new BootFinishTask());
        if (listener != null) {
            listener.onBootFinished();
        }
    }

    /**
     * Callback given to boot(); called either right away when a project already exists or at the
     * end of reportBootFinished().
     */
    public interface OnBootFinishedListener {
        void onBootFinished();
    }

}
