/*
 * Checks that StatsReporter passes both a reported event and a file log to the efs reporter
 * instance. The platform API and ActivityTracker's application are set before StatsReporter.init
 * is given the app and a serial string. The test then reads back the last entry of the reporter's
 * events and fileLogs lists.
 */
package com.uc.platform.weex.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.efs.sdk.base.a_2;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** StatsReporter's events and file logs reach the efs reporter. */
@RunWith(RobolectricTestRunner.class)
public class EfsReportTest {
    @Test
    public void initReportAndFileLogReachTheReporter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInnerAPI.init(app);
        ActivityTracker.getInstance().mApplication = app;
        StatsReporter.init(app, "210702165603");

        // The recorded event holds the given fields plus page_id set to the report name and
        // bserial set to the serial passed to init.
        StatsReporter.report("page_home", Collections.<String, Object>singletonMap("cost", 12));
        List<Map<String, Object>> events = a_2.getInstance().events;
        // Only the last entry is read, so events recorded earlier by other calls do not affect the
        // checks.
        Map<String, Object> event = events.get(events.size() - 1);
        assertEquals("page_home", event.get("page_id"));
        assertEquals(12, event.get("cost"));
        assertEquals("210702165603", event.get("bserial"));

        File log = File.createTempFile("ulog", ".log");
        Files.write(log.toPath(), "line".getBytes("UTF-8"));
        com.efs.sdk.base.k.c.a_2 result = StatsReporter.createFileLog("userlog", "none", log, "210702165603");
        assertTrue(result.ado);
        // assertSame requires the reporter to hold this very File object for the log, not an equal
        // one.
        assertSame(log, a_2.getInstance().fileLogs.get(a_2.getInstance().fileLogs.size() - 1).file);
    }
}
