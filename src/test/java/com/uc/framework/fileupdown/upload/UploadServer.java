/*
 * Serves both the app's upload API and the storage endpoint from one MockWebServer on loopback,
 * routing each request by path and then by method in dispatch. start points UploadApi.serverUrl
 * here, and the pre reply names the same address as upload_url and callback base, so each later
 * step also comes back here. Every request is kept in requests and can be filtered by request line
 * through sent. Part PUTs report their path to partArrivals before waiting on gate, so a test can
 * see a part in flight, hold it, and make the next ones fail through failures and failStatus.
 */
package com.uc.framework.fileupdown.upload;

import android.util.Base64;

import com.belnotec.ddlearn.ddupload.UploadApi;
import com.uc.platform.base.util.EncryptHelper;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * The app server's upload API (pre, auth, finish) and the storage endpoint (multipart upload of
 * bucket "bkt") on one local server, which UploadApi.serverUrl and the pre answer point at. Part
 * uploads wait while {@link #gate} is closed; the next {@link #failures} ones get {@link #failStatus}.
 */
public final class UploadServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Part paths in arrival order; a test can take from it to block until a part reaches the
     * server.
     */
    public final BlockingQueue<String> partArrivals = new LinkedBlockingQueue<>();
    /**
     * Read and decremented once per part PUT; while the value read is above zero that part fails,
     * so setting 2 fails the next two parts and later ones succeed.
     */
    public final AtomicInteger failures = new AtomicInteger();
    /**
     * A count of zero lets await return at once; a test swaps in a latch of count 1 and counts it
     * down to release held parts.
     */
    public volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * When set, pre answers finish true with fid-0 and thumbnail th-0 instead of an upload plan.
     */
    public volatile boolean instantFinish;
    public volatile int failStatus = 500;

    public UploadServer start() throws Exception {
        server.setDispatcher(this);
        // Port 0 lets the system pick a free port, read back through getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        UploadApi.serverUrl = "http://127.0.0.1:" + server.getPort();
        return this;
    }

    public void stop() throws Exception {
        // Cleared before shutdown so code that reads serverUrl afterwards finds no address of the
        // closed server.
        UploadApi.serverUrl = null;
        server.shutdown();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The requests so far whose request line starts so, e.g. "PUT /bkt/". */
    public List<RecordedRequest> sent(String prefix) {
        // A new list, so the result is a snapshot of matches at call time while requests keeps
        // growing.
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getRequestLine().startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        requests.add(request);
        String path = request.getPath();
        try {
            if (path.startsWith("/ddstudy/file/upload/pre")) {
                JSONObject data = instantFinish
                        ? new JSONObject().put("finish", true).put("fid", "fid-0").put("thumbnail", "th-0")
                        : new JSONObject().put("finish", false).put("upload_url", endpoint()).put("upload_id", "up1")
                        .put("bucket", "bkt").put("obj_key", "dir/a.bin").put("task_id", "t1")
                        .put("callback", new JSONObject().put("callbackUrl", endpoint() + "/cb"));
                String reply = new JSONObject().put("code", 0).put("data", data).put("metadata", new JSONObject()
                        .put("acc1", "MQ==").put("acc2", "Mg==").put("part_size", 4).put("part_thread", 1)).toString();
                // The pre reply is encrypted with EncryptHelper and Base64 encoded without line
                // breaks, marked by the X-U-Content-Encoding header, unlike the plain replies of
                // auth and finish; its metadata asks for a part size of 4 and one part thread.
                return new MockResponse().setHeader("X-U-Content-Encoding", "wg")
                        .setBody(Base64.encodeToString(EncryptHelper.encrypt(reply.getBytes()), Base64.NO_WRAP));
            } else if (path.startsWith("/ddstudy/file/upload/auth")) {
                // The body is cloned so reading it here leaves the recorded request's buffer
                // intact for later assertions.
                String taskId = new JSONObject(request.getBody().clone().readUtf8()).getString("task_id");
                // The auth key echoes the task id from the request, so a test can see which task
                // asked for it.
                return json(new JSONObject().put("auth_key", "OSS ak:" + taskId));
            } else if (path.startsWith("/ddstudy/file/upload/finish")) {
                return json(new JSONObject().put("fid", "fid-1").put("thumbnail", "th-1"));
            } else if ("PUT".equals(request.getMethod())) {
                partArrivals.add(path);
                // Blocks this dispatch call until the gate opens.
                gate.await();
                // getAndDecrement returns the old value: with failures at 1 this part fails and
                // the counter drops to 0, so the next part passes.
                if (failures.getAndDecrement() > 0) {
                    return new MockResponse().setResponseCode(failStatus)
                            .setBody("<Error><Code>Denied</Code><Message>no</Message><RequestId>r1</RequestId></Error>");
                }
                // The ETag is the text between the first '=' and the first '&': a path like
                // "/bkt/dir/a.bin?partNumber=2&uploadId=up1" gives "e-2".
                return new MockResponse().setHeader("ETag", "\"e-" + path.substring(path.indexOf('=') + 1, path.indexOf('&')) + "\"");
            } else if ("POST".equals(request.getMethod())) {
                return new MockResponse().setBody("<CompleteMultipartUploadResult/>");
            } else if ("DELETE".equals(request.getMethod())) {
                return new MockResponse().setResponseCode(204);
            }
        } catch (Exception e) {
            // JSON and other checked failures are rethrown unchecked, since dispatch may only
            // throw InterruptedException.
            throw new IllegalStateException(e);
        }
        // Any request none of the branches above matched gets 404.
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(JSONObject data) throws Exception {
        // Wraps data in the code 0 envelope, sent as plain text.
        return new MockResponse().setBody(new JSONObject().put("code", 0).put("data", data).toString());
    }
}
