/*
 * Starts the log manager on the Robolectric application, writes log lines and checks which lines
 * reach uploaded files. The first upload comes from a feedback request; the second follows
 * sync-channel commands that lower the level to DEBUG and ask for a time window. Each upload is
 * awaited by counting the reporter's file logs before the trigger and polling until one more
 * appears.
 */
package com.uc.platform.sample.base.ulog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.efs.sdk.base.a_2;
import com.uc.base.net.sync.ChannelInfo;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.sdk.ulog.LogInternal;
import com.uc.sdk.ulog.ULogSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UlogManagerTest {

    /** Waits for the reporter to hold a file log beyond the first {@code count}; returns its content. */
    private static String uploaded(int count) throws Exception {
        // Polls up to 100 times with 100 ms sleeps, about ten seconds, then reads the newest file
        // as UTF-8.
        for (int i = 0; i < 100; i++) {
            a_2 reporter = a_2.getInstance();
            if (reporter != null && reporter.fileLogs.size() > count) {
                File file = reporter.fileLogs.get(reporter.fileLogs.size() - 1).file;
                return new String(Files.readAllBytes(file.toPath()), "UTF-8");
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no file log reached the reporter");
    }

    private static int uploadedCount() {
        // Zero while no reporter instance exists yet.
        return a_2.getInstance() == null ? 0 : a_2.getInstance().fileLogs.size();
    }

    @Test
    public void logsAreWrittenUploadedAndSyncCommandsApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tracker is handed the application directly before init.
        ActivityTracker.getInstance().mApplication = app;
        UlogManager.init(app);

        // feedback: the written lines are flushed and the log file goes up through UlogFileUploader
        LogInternal.i("UlogTest", "hello %s", "ulog");
        LogInternal.d("UlogTest", "debug before push");
        int count = uploadedCount();
        UlogManager.uploadForFeedback();
        String log = uploaded(count);
        assertTrue(log, log.contains("hello ulog"));
        // The debug line is absent, so before the level command debug lines are dropped.
        assertFalse(log.contains("debug before push"));

        // sync channel uc_wpk_ulog: a level command, then an upload command for the last minute
        PushDataReceiver receiver = PushDataReceiver.SingletonHolder.getInstance();
        receiver.onMessage(new ChannelInfo("app", "uc_wpk_ulog", "user", "{\"level\":\"DEBUG\"}"));
        LogInternal.d("UlogTest", "debug after push");
        // The flush puts the debug line on disk. Times are in seconds, and the window runs from a
        // minute before now to a minute after.
        ULogSetup.flush();
        long now = System.currentTimeMillis() / 1000;
        count = uploadedCount();
        receiver.onMessage(new ChannelInfo("app", "uc_wpk_ulog", "user", "{\"process\":\"main\",\"begin_time\":\""
                + (now - 60) + "\",\"to_time\":\"" + (now + 60) + "\",\"w_triggerid\":\"t1\"}"));
        log = uploaded(count);
        assertTrue(log, log.contains("debug after push"));
    }
}
