/*
 * Checks that three stats events, two from UploadTracker and one from UploadStatsReporter, reach
 * the UtStat logger in order and that each carries the HTTP client type set at the time. The test
 * swaps in a collecting logger and sets the client type to UNET; tearDown sets the logger back to
 * null and the type to OKHTTP so later tests do not inherit either.
 */
package com.uc.framework.fileupdown.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.d;
import com.belnotec.ddlearn.ddupload.common.UploadStatsReporter;
import com.uc.platform.sample.base.ut.UtStat;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upload stats through UploadTracker and UploadStatsReporter, each with the HTTP client type. */
@RunWith(RobolectricTestRunner.class)
public class UploadStatsTest {

    @After
    public void tearDown() {
        UtStat.defaultLogger = null;
        d.hK().JP = HttpClient.ClientType.OKHTTP;
    }

    @Test
    public void eventsCarryTheirFieldsAndTheClientType() {
        // A thread-safe list, in case a tracker logs from another thread than the test's.
        final List<String> logged = new CopyOnWriteArrayList<>();
        UtStat.defaultLogger = new UtStat.UtLogger() {
            @Override
            public void log(String name, String msg) {
                logged.add(msg);
            }
        };
        d.hK().JP = HttpClient.ClientType.UNET;
        FileUploadRecord record = RecordManagerTest.record("s", "r1", FileUploadRecord.State.Queueing);
        record.setUploadId("up1");

        // The null entry adds no event of its own: these three calls log exactly three messages.
        UploadTracker.trackCreateTasks("s", Arrays.asList(record, null));
        // Passing true shows up as exclude=1 in the logged event.
        UploadTracker.trackDeleteAll("s", Arrays.asList("r1"), true);
        // The result event reports success=1 and the fid passed here.
        UploadStatsReporter.reportUploadResult(1, -1, null, "/f.png", "image/png", "fid-1", 10, 5);

        assertEquals(3, logged.size());
        for (String event : logged) {
            assertTrue(event, event.contains("network_client_type=UNET"));
        }
        assertTrue(logged.get(0).contains("arg1=upload_tracker") && logged.get(0).contains("tracker_id=createTask")
                && logged.get(0).contains("upload_id=up1"));
        assertTrue(logged.get(1).contains("tracker_id=deleteAllTask") && logged.get(1).contains("exclude=1"));
        assertTrue(logged.get(2).contains("arg1=upload_task_result") && logged.get(2).contains("success=1")
                && logged.get(2).contains("fid=fid-1"));
    }
}
