/*
 * Each test starts a local UploadServer, binds the real upload service through
 * UploadServiceConnector and registers a new session with an EventRecorder. UtStat messages are
 * collected into stats. Tests create tasks for a 10-byte file and follow the outcome through
 * recorded events, the records the service keeps and the requests the server saw. The server's
 * gate latch and partArrivals queue let a test pause or delete a task while a part is in flight.
 */
package com.uc.framework.fileupdown.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.belnotec.ddlearn.ddupload.upload.UploadServiceConnector;
import com.belnotec.ddlearn.ddupload.upload.listener.UploadStageRegistry;
import com.belnotec.ddlearn.ddupload.upload.service.UCFileUploadService;
import com.uc.framework.fileupdown.upload.FileUploadRecord.State;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.framework.fileupdown.upload.provider.ServiceLocator;
import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.sample.base.ut.UtStat;
import com.ucweb.common.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upload service, bound as the app binds it, running uploads against the local app server and
 * storage endpoint: each file is prepared, put in parts of 4 bytes, completed and finished.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadPipelineTest {
    /**
     * Its switches (failures, failStatus, gate, instantFinish) shape its answers, and sent(...)
     * returns the recorded requests that match the given method and path start.
     */
    private final UploadServer server = new UploadServer();
    private final EventRecorder events = new EventRecorder();
    private final List<String> stats = new CopyOnWriteArrayList<>();
    private IFileUploadService service;
    /**
     * A new name per test, built from System.nanoTime.
     */
    private String session;

    /** The host's part: UCFileUploadService created and its binder given to binds of its intent. */
    public static void registerService() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtil.init(app);
        Intent intent = new Intent(app, UCFileUploadService.class);
        // Creates the service through Robolectric and takes the binder from its own onBind. The
        // shadow application then hands that binder to any bindService for this intent.
        IBinder binder = Robolectric.buildService(UCFileUploadService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, UCFileUploadService.class), binder);
    }

    /** The upload service bound through UploadServiceConnector, with the app's stage handlers. */
    public static IFileUploadService bindService() {
        // Must run before the connector binds, or the bind finds no service.
        registerService();
        // Stage handlers for the DDLEARN kind, the same name setUp registers its session under.
        ServiceLocator.register("DDLEARN", UploadStageRegistry.class);
        final IFileUploadService[] bound = new IFileUploadService[1];
        UploadServiceConnector.SingletonHolder.getInstance().addCallback(new UploadServiceConnector.ServiceReadyCallback() {
            @Override
            public void onServiceReady(IFileUploadService s) {
                bound[0] = s;
            }
        });
        // Idling the main looper lets the bind finish and the ready callback run; if it does not
        // run, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    public static File file(String content) throws Exception {
        // Written in the platform charset, where each ASCII character of the content used here is
        // one byte.
        File file = File.createTempFile("upload", ".bin");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes());
        out.close();
        return file;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        service = bindService();
        assertTrue(service instanceof FileUploadManager);
        session = "s-" + System.nanoTime();
        service.registerSession("DDLEARN", session, events);
        // Keeps every UtStat message so the per-step stats and the task result can be checked.
        UtStat.defaultLogger = new UtStat.UtLogger() {
            @Override
            public void log(String name, String msg) {
                stats.add(msg);
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        UtStat.defaultLogger = null;
        service.unregisterSession(session);
        server.stop();
    }

    private FileUploadRecord create() throws Exception {
        FileUploadRecord record = new FileUploadRecord();
        // Ten bytes, so with 4-byte parts the file goes up as parts of 4, 4 and 2.
        record.setFilePath(file("0123456789").getPath());
        // Creating the task starts the upload; callers follow it through events.
        service.createTasks(session, Collections.singletonList(record));
        return record;
    }

    private static String body(RecordedRequest request) {
        // Reads a clone of the body buffer so the recorded request keeps its body and can be read
        // again.
        return request.getBody().clone().readUtf8();
    }

    @Test
    public void uploadsFileInSignedPartsAndFinishes() throws Exception {
        // The first storage request is answered with 500 once.
        server.failures.set(1);
        FileUploadRecord record = create();
        // Each await drops the events before its match, so these three must arrive in this order.
        events.await("start:Uploading");
        events.await("progress:10/10");
        events.await("success:Uploaded");

        FileUploadRecord stored = service.getRecord(session, record.getRecordId());
        assertEquals(State.Uploaded, stored.getState());
        assertEquals("fid-1", stored.getMetaInfoItem("fid"));
        assertEquals("1-2", stored.getMetaInfoItem("acc_range"));
        // prepare: the pre request goes encrypted with the file's digests
        String pre = body(server.sent("POST /ddstudy/file/upload/pre").get(0));
        // The body is unwrapped Base64 of bytes that EncryptHelper decrypts into the JSON.
        JSONObject preJson = new JSONObject(new String(EncryptHelper.decrypt(Base64.decode(pre, Base64.NO_WRAP))));
        assertEquals("781e5e245d69b566979b86e28d23f2c7", preJson.getString("md5"));
        assertEquals(10, preJson.getLong("size"));
        // parts of 4, 4 and 2 bytes; the first one answered 500 and was tried again
        List<RecordedRequest> puts = server.sent("PUT /bkt/dir/a.bin?partNumber=");
        // One refused first part plus three parts gives 4 PUTs. The last one is partNumber 3, and
        // bodies 1 to 3 rebuild the whole file.
        assertEquals(4, puts.size());
        assertEquals("PUT /bkt/dir/a.bin?partNumber=3&uploadId=up1 HTTP/1.1", puts.get(3).getRequestLine());
        assertEquals("0123456789", body(puts.get(1)) + body(puts.get(2)) + body(puts.get(3)));
        // each storage request is signed by the app server's auth answer for its string to sign
        List<RecordedRequest> auths = server.sent("POST /ddstudy/file/upload/auth");
        // Four PUTs plus the completion POST give five auth requests. The first auth_meta is the
        // string to sign for the refused PUT, ending in its Date header and resource.
        assertEquals(5, auths.size());
        assertEquals("PUT\n\napplication/octet-stream\n" + puts.get(0).getHeader("Date")
                        + "\n/bkt/dir/a.bin?partNumber=1&uploadId=up1",
                new JSONObject(body(auths.get(0))).getString("auth_meta"));
        assertEquals("OSS ak:t1", puts.get(3).getHeader("Authorization"));
        // completion lists the parts' ETags and carries the callback
        RecordedRequest complete = server.sent("POST /bkt/dir/a.bin?uploadId=up1").get(0);
        assertTrue(body(complete).contains("<Part><PartNumber>3</PartNumber><ETag>\"e-3\"</ETag></Part>"));
        // The callback header is Base64 of JSON holding the server's /cb address.
        assertEquals(new JSONObject().put("callbackUrl", server.endpoint() + "/cb").toString(),
                new String(Base64.decode(complete.getHeader("x-oss-callback"), Base64.NO_WRAP)));
        assertEquals(1, server.sent("POST /ddstudy/file/upload/finish").size());
        // stats of the steps (the result is reported just after the page is told)
        assertTrue(stats.toString().contains("tracker_id=requestSuccess"));
        // Polls the stats up to 100 times, 20 ms apart (about 2 s), keeping the last
        // upload_task_result message seen.
        String result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(20);
            for (String event : stats) {
                result = event.contains("arg1=upload_task_result") ? event : result;
            }
        }
        assertTrue(result, result.contains("success=1"));
    }

    @Test
    public void pausedUploadResumesOnItsServerUpload() throws Exception {
        // The server holds part answers until the gate opens, and partArrivals shows a part has
        // reached it, so the pause comes while that part is in flight.
        server.gate = new CountDownLatch(1);
        FileUploadRecord record = create();
        assertNotNull(server.partArrivals.poll(15, TimeUnit.SECONDS));
        service.pauseTask(session, record.getRecordId());
        server.gate.countDown();
        // Opening the gate lets the cancelled part end, and the record reports Pause.
        events.await("cancel:Pause");
        assertEquals(State.Pause, service.getRecord(session, record.getRecordId()).getState());

        Thread.sleep(300); // the worker lets go of the stopped task right after it reports the pause
        service.resumeTask(session, record.getRecordId());
        // Resuming first requeues the record, which is reported through notifyCancel with state
        // Queueing.
        events.await("cancel:Queueing");
        events.await("success:Uploaded");
        // Only one pre request was sent: the resumed task carries on with the server upload it
        // already has instead of preparing again.
        assertEquals(1, server.sent("POST /ddstudy/file/upload/pre").size());
    }

    @Test
    public void deleteAbortsUploadsOnTheServer() throws Exception {
        // running: the task stops and aborts the upload
        server.gate = new CountDownLatch(1);
        FileUploadRecord running = create();
        assertNotNull(server.partArrivals.poll(15, TimeUnit.SECONDS));
        // Deleted while its part waits on the gate.
        service.deleteTask(session, running.getRecordId());
        server.gate.countDown();
        events.await("failure:Deleted");
        assertFalse(service.hasRecord(session, running.getRecordId()));
        // The abort goes to the running upload's id, up1.
        assertEquals(1, server.sent("DELETE /bkt/dir/a.bin?uploadId=up1").size());

        // paused or queued: a saved server upload is aborted, signed for that record; else just deleted
        service.pauseSession(session);
        RecordManager store = new RecordManager(RuntimeEnvironment.getApplication());
        // Saved straight to the store: a paused record with a server upload (endpoint, bucket,
        // key, upload id up2, task_id t2) and a queued record with none.
        FileUploadRecord paused = RecordManagerTest.record(session, session + "-p", State.Pause);
        paused.setEndpoint(server.endpoint());
        paused.setBucketName("bkt");
        paused.setObjectKey("dir/b.bin");
        paused.setUploadId("up2");
        paused.getMetaInfo().put("task_id", "t2");
        store.saveRecord(paused);
        FileUploadRecord queued = RecordManagerTest.record(session, session + "-q", State.Queueing);
        store.saveRecord(queued);
        service.deleteTask(session, paused.getRecordId());
        events.await("failure:Deleted");
        service.deleteTask(session, queued.getRecordId());
        events.await("failure:Deleted");
        assertFalse(service.hasRecord(session, paused.getRecordId()));
        assertFalse(service.hasRecord(session, queued.getRecordId()));
        // The abort can arrive after the delete is reported, so it is polled for up to 100 × 50
        // ms, about 5 s.
        for (int i = 0; i < 100 && server.sent("DELETE /bkt/dir/b.bin?uploadId=up2").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The abort's Authorization ends in t2, the same value as the paused record's task_id.
        assertEquals("OSS ak:t2", server.sent("DELETE /bkt/dir/b.bin?uploadId=up2").get(0).getHeader("Authorization"));
    }

    @Test
    public void sessionPausesResumesAndClears() throws Exception {
        server.gate = new CountDownLatch(1);
        FileUploadRecord record = create();
        assertNotNull(server.partArrivals.poll(15, TimeUnit.SECONDS));
        assertTrue(service.isSessionRunning(session));
        // Pausing all tasks marks the session as not running at once, before the part in flight is
        // released.
        service.pauseAllTasks(session);
        assertFalse(service.isSessionRunning(session));
        server.gate.countDown();
        // the part in flight is cancelled at once: its cancel and the session's pause come in either order
        events.awaitAll("session:0", "cancel:Pause");
        // The single record is now stored as paused.
        assertEquals(1, service.countRecords(session, State.Pause.code()));

        service.resumeAllTasks(session);
        // Session state 1 follows the resume, and then the record finishes.
        events.await("session:1");
        events.await("success:Uploaded");
        assertEquals(0, service.countUnfinishedRecords(session));
        // With no cursor and a page size of 10, queryRecords finds the single Uploaded record.
        assertEquals(1, service.queryRecords(session, State.Uploaded.code(), null, 10, true, true).size());

        service.clearTasks(session);
        // Clearing reports session state 2 and removes the record.
        events.await("session:2");
        assertFalse(service.hasRecord(session, record.getRecordId()));
    }

    @Test
    public void pagesKeepRecordsThatShareTheCursorsTime() throws Exception {
        RecordManager store = new RecordManager(RuntimeEnvironment.getApplication());
        // Three paused records, with ids made of the session name plus a, b or c.
        for (String id : new String[]{"a", "b", "c"}) {
            store.saveRecord(RecordManagerTest.record(session, session + id, State.Pause));
        }
        // one update finishes all three in the same millisecond
        store.store.updateState(session, State.Pause, State.Uploaded);

        // With page size 2 the first page holds two records. Paging on from the second one's id
        // must still return the third, so the cursor cannot skip records whose time equals its
        // own.
        List<FileUploadRecord> first = service.queryRecords(session, State.Uploaded.code(), null, 2, true, true);
        assertEquals(2, first.size());
        assertEquals(1, service.queryRecords(session, State.Uploaded.code(), first.get(1).getRecordId(), 2, true, true).size());
    }

    @Test
    public void unregisteredSessionStopsWatchingTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // Counts connectivity receivers while the session is registered; unregistering must remove
        // exactly one.
        int watching = shadowOf(app).getReceiversForIntent(change).size();
        service.unregisterSession(session);
        assertEquals(watching - 1, shadowOf(app).getReceiversForIntent(change).size());
    }

    @Test
    public void serverAnswersDecideTheOutcome() throws Exception {
        // the file is already on the server: done without any part
        server.instantFinish = true;
        // The server reports the file as already stored, so the task succeeds with fid-0 and no
        // PUT is sent.
        FileUploadRecord instant = create();
        events.await("success:Uploaded");
        assertEquals("fid-0", service.getRecord(session, instant.getRecordId()).getMetaInfoItem("fid"));
        assertEquals(0, server.sent("PUT").size());

        // a refused part is not tried again: the record fails with the storage's code
        server.instantFinish = false;
        // One PUT is answered 403, and the session hears of it through notifyRetry with that code
        // and the storage's message. Even so, no second PUT follows and the record ends in Fail.
        server.failStatus = 403;
        server.failures.set(1);
        FileUploadRecord refused = create();
        events.await("retry:403:Denied-r1");
        assertEquals(State.Fail, service.getRecord(session, refused.getRecordId()).getState());
        assertEquals(1, server.sent("PUT").size());
    }
}
