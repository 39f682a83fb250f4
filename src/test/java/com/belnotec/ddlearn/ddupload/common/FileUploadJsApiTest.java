/*
 * Drives the four ddfileupload APIs through ShellJsInterface.sdkInvoke, as a web page would,
 * against a local UploadServer. The fake page host records every callback as "callbackId status
 * response" and every event as "event params" in calls, and await polls that list while running
 * the main looper. The tests cover module init, the per-file checks and completion in
 * createUpload, each handleUpload action, pause, resume and delete of running uploads over the
 * unet client with the server held at a latch, and the events that WeexUploadListener sends.
 */
package com.belnotec.ddlearn.ddupload.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.d;
import com.belnotec.ddlearn.ddupload.upload.UploadModule;
import com.belnotec.ddlearn.ddupload.upload.WeexUploadListener;
import com.belnotec.ddlearn.ddupload.upload.listener.UploadAuthFetcher;
import com.belnotec.ddlearn.ddupload.upload.listener.UploadPreparer;
import com.belnotec.ddlearn.ddupload.upload.listener.UploadTaskListener;
import com.uc.base.jssdk.JsBridge;
import com.uc.base.jssdk.JsBridgeHost;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.ShellJsInterface;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.base.net.unet.TestEngine;
import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadPipelineTest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.RecordManagerTest;
import com.uc.framework.fileupdown.upload.UploadServer;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.framework.fileupdown.upload.provider.ServiceLocator;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.nezha.feature.jssdk.WebViewEventFeature;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ddfileupload JS APIs called by a web page through the JS SDK (registered as the boot task
 * registers them), with the upload module, the service and the local servers behind them; upload
 * events come back to the page through WeexManager.emit.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadJsApiTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets a server of its own.
     */
    private final UploadServer server = new UploadServer();
    /**
     * Page callbacks can be added from upload threads while await iterates and removes entries.
     * Copy-on-write iteration works on a snapshot and never throws
     * ConcurrentModificationException.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Application app;
    private ShellJsInterface shell;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        FileUploadPipelineTest.registerService();
        // The factory returns a new FileUploadJsApi for each created handler, and all four API
        // names share it.
        WebViewEventFeature.registerHandlers(new String[]{"ddfileupload.createUpload", "ddfileupload.handleUpload",
                "ddfileupload.onUploadSessionStateChange", "ddfileupload.onUploadStateChange"}, new JsSdkHandlerFactory() {
            @Override
            public JsApiHandler createJsSdkHandler() {
                return new FileUploadJsApi();
            }
        });
        // A page host with no web view: addJavascriptInterface does nothing, the url is fixed, and
        // both events and callbacks go into calls as text.
        JsBridgeHost page = new JsBridgeHost() {
            @Override
            public void addJavascriptInterface(Object object, String name) {
            }

            @Override
            public String getUrl() {
                return "https://page.test/upload.html";
            }

            @Override
            public void fireEvent(String event, JSONObject params) {
                // The space after the event name lets await use "event " as the prefix and parse
                // the rest as the params JSON.
                calls.add(event + " " + params);
            }

            @Override
            public void invokeCallback(String callbackId, int status, String response) {
                // For example, "c1 0 {...}". await with the prefix "c1 0 " returns the JSON after
                // it.
                calls.add(callbackId + " " + status + " " + response);
            }
        };
        JsSdkManager manager = JsSdkManager.Holder.getInstance();
        // The bridge's id comes from the page's hash code. Registering it under that id lets the
        // manager look the bridge up.
        JsBridge bridge = new JsBridge(page, manager.dispatcher, manager.apiConfig, page.hashCode());
        manager.bridges.register(bridge.id, bridge);
        shell = new ShellJsInterface(bridge);
    }

    @After
    public void tearDown() throws Exception {
        // d.hK().JP goes back to OKHTTP because runningUploadsPauseResumeAndDeleteOverUnet sets it
        // to UNET.
        d.hK().JP = HttpClient.ClientType.OKHTTP;
        server.stop();
    }

    /** The first call to the page that starts with the prefix and holds every part: the rest of it. */
    private String await(String prefix, String... parts) throws Exception {
        // 750 rounds with a 20 ms sleep give each wait about 15 seconds.
        for (int i = 0; i < 750; i++) {
            // Robolectric's main looper runs posted work only when idled, so each round runs
            // whatever the code under test posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : calls) {
                boolean found = call.startsWith(prefix);
                for (String part : parts) {
                    // Every part must be contained in the call. With no parts, the prefix alone
                    // decides.
                    found &= call.contains(part);
                }
                if (found) {
                    // Removing the match keeps a later await with the same prefix from finding
                    // this call again, for example across repeated resume calls.
                    calls.remove(call);
                    return call.substring(prefix.length());
                }
            }
            Thread.sleep(20);
        }
        fail("no " + prefix + " " + String.join(" ", parts) + " in " + calls);
        // Never reached, because fail throws; it only satisfies the return type.
        return null;
    }

    private JSONObject handle(String recordId, String action) throws Exception {
        // For example, with 3 recorded calls and action "pause", the id is "h3pause".
        String callbackId = "h" + calls.size() + action;
        shell.sdkInvoke("ddfileupload.handleUpload",
                new JSONObject().put("record_id", recordId).put("action", action).toString(), callbackId, 0);
        // Waits for a callback with status 0 and parses its response as JSON.
        return new JSONObject(await(callbackId + " 0 "));
    }

    @Test
    public void moduleInitStartsManagerStagesAndSession() throws Exception {
        UploadModule.init(app);
        // Runs the work that init posted to the main thread before the service lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceLocator.create("DDLEARN", "initialize") instanceof UploadPreparer);
        assertTrue(ServiceLocator.create("DDLEARN", "credential") instanceof UploadAuthFetcher);
        assertTrue(ServiceLocator.create("DDLEARN", "process") instanceof UploadTaskListener);
        assertNotNull(FileUploadManager.getInstance().queryRecords("DDLEARN", 0, null, 1, false, false));
    }

    @Test
    public void createUploadChecksEachFileAndUploadsIt() throws Exception {
        File good = FileUploadPipelineTest.file("0123456789");
        File empty = FileUploadPipelineTest.file("");
        // The three entries are a 10-byte file with a source, that file's parent directory and an
        // empty file. The test expects fail_code -10001 for the directory and -10002 for the empty
        // file.
        JSONObject params = new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("file_path", good.getPath()).put("source", "page"))
                .put(new JSONObject().put("file_path", good.getParent()))
                .put(new JSONObject().put("file_path", empty.getPath())));
        shell.sdkInvoke("ddfileupload.createUpload", params.toString(), "c1", 0);
        // The answer lists the entries in the order they were sent, so index 0 is the good file.
        JSONArray data = new JSONObject(await("c1 0 ")).getJSONArray("data");
        String recordId = data.getJSONObject(0).getString("record_id");
        assertEquals(good.getPath(), data.getJSONObject(0).getString("file_path"));
        assertEquals(-10001, data.getJSONObject(1).getInt("fail_code"));
        assertEquals(-10002, data.getJSONObject(2).getInt("fail_code"));

        // State 4 marks a finished upload. Its event carries the fid, source, pdir_fid and
        // total_size (10, the file's length).
        JSONObject done = new JSONObject(await("ddfileupload.onUploadStateChange ", recordId, "\"state\":4"));
        assertEquals("fid-1", done.getString("fid"));
        assertEquals("page", done.getString("source"));
        assertEquals("0", done.getString("pdir_fid"));
        assertEquals(10, done.getLong("total_size"));
    }

    @Test
    public void handleUploadControlsOneRecord() throws Exception {
        // A nanoTime id keeps this record apart from records left by other runs. It starts in the
        // Fail state.
        FileUploadRecord record = RecordManagerTest.record("DDLEARN", "h-" + System.nanoTime(), FileUploadRecord.State.Fail);
        record.setFilePath(FileUploadPipelineTest.file("0123456789").getPath());
        // Saved straight through RecordManager, so handleUpload acts on a record that createUpload
        // never made.
        new RecordManager(app).saveRecord(record);
        String id = record.getRecordId();

        JSONObject paused = handle(id, "pause");
        assertEquals(1, paused.getInt("result"));
        assertEquals(FileUploadRecord.State.Pause.code(), paused.getInt("state"));
        // "stop" is not a handleUpload action; the callback comes back with status 3 and an empty
        // response.
        shell.sdkInvoke("ddfileupload.handleUpload", new JSONObject().put("record_id", id).put("action", "stop").toString(), "bad", 0);
        assertEquals("", await("bad 3 "));
        assertEquals(1, handle(id, "resume").getInt("result"));
        assertEquals(1, handle(id, "delete").getInt("result"));
        // The delete goes on after its callback, so the test waits up to 300 × 20 ms for the
        // record to go before it checks the unknown-record answer.
        for (int i = 0; i < 300 && FileUploadManager.getInstance().hasRecord("DDLEARN", id); i++) {
            Thread.sleep(20);
        }
        JSONObject unknown = handle(id, "pause");
        assertEquals(0, unknown.getInt("result"));
        // A record that no longer exists gives result 0 and fail_code -10003.
        assertEquals(-10003, unknown.getInt("fail_code"));
    }

    @Test
    public void runningUploadsPauseResumeAndDeleteOverUnet() throws Exception {
        UploadModule.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        TestEngine.start();
        // Sets d.hK().JP to UNET for this test; tearDown puts back OKHTTP.
        d.hK().JP = HttpClient.ClientType.UNET;
        // A one-count latch handed to the server. The test counts it down only after pause, resume
        // and delete are checked.
        server.gate = new CountDownLatch(1);
        JSONObject params = new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("file_path", FileUploadPipelineTest.file("0123456789").getPath()))
                .put(new JSONObject().put("file_path", FileUploadPipelineTest.file("abcdefghij").getPath())));
        shell.sdkInvoke("ddfileupload.createUpload", params.toString(), "c2", 0);
        JSONArray data = new JSONObject(await("c2 0 ")).getJSONArray("data");
        String first = data.getJSONObject(0).getString("record_id");
        String second = data.getJSONObject(1).getString("record_id");
        // Two arrivals, each polled for up to 15 seconds, one for each file, before any control
        // call is made.
        assertNotNull(server.partArrivals.poll(15, TimeUnit.SECONDS));
        assertNotNull(server.partArrivals.poll(15, TimeUnit.SECONDS));

        assertEquals(1, handle(first, "pause").getInt("result"));
        // State 2 with uploaded_size 0 is the paused report for the first record.
        await("ddfileupload.onUploadStateChange ", first, "\"state\":2", "\"uploaded_size\":0");
        // the worker lets go of the stopped task just after the pause is reported; till then resume leaves it
        JSONObject resumed = handle(first, "resume");
        // Retries up to 250 times, 20 ms apart, while the answer still shows the Pause state code.
        for (int i = 0; i < 250 && resumed.getInt("state") == FileUploadRecord.State.Pause.code(); i++) {
            Thread.sleep(20);
            resumed = handle(first, "resume");
        }
        assertEquals(1, resumed.getInt("result"));
        assertEquals(1, handle(second, "delete").getInt("result"));
        // State 6 is the deleted report. The record is gone afterwards, and the server got exactly
        // one DELETE for the upload id "up1".
        await("ddfileupload.onUploadStateChange ", second, "\"state\":6");
        assertFalse(FileUploadManager.getInstance().hasRecord("DDLEARN", second));
        assertEquals(1, server.sent("DELETE /bkt/dir/a.bin?uploadId=up1").size());
        // Lets the server go on, so the resumed first upload can reach state 4.
        server.gate.countDown();
        await("ddfileupload.onUploadStateChange ", first, "\"state\":4");
    }

    @Test
    public void listenerSendsFailuresAndSessionStatesToThePage() throws Exception {
        WeexUploadListener listener = new WeexUploadListener();
        FileUploadRecord record = RecordManagerTest.record("DDLEARN", "l1", FileUploadRecord.State.Fail);
        // Status 0 with message "client" turns into fail_code -10006.
        listener.notifyRetry(record, 0, "client");
        assertEquals(-10006, new JSONObject(await("ddfileupload.onUploadStateChange ", "\"l1\"")).getInt("fail_code"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the 403 retry reports fail_code -10004 and passes on its message
        // as fail_msg.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        listener.notifyRetry(record, 403, "Denied-r1");
        JSONObject offline = new JSONObject(await("ddfileupload.onUploadStateChange ", "\"l1\""));
        assertEquals(-10004, offline.getInt("fail_code"));
        assertEquals("Denied-r1", offline.getString("fail_msg"));

        // The PauseAll session code reaches the page as session_state 0.
        listener.notifyPause(FileUploadSession.SessionState.PauseAll.code());
        assertEquals(0, new JSONObject(await("ddfileupload.onUploadSessionStateChange ")).getInt("session_state"));
    }
}
