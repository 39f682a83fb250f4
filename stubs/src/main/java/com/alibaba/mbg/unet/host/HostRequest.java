/*
 * Runs one engine request over OkHttp and reports each step back to the RequestJni object by name
 * through UnetHost.invoke. start notes the time, and send builds a call with this request's own
 * connect and I/O timeouts; it adds itself as a network interceptor only to record the peer's
 * address for metrics. onHeaders then either reports a redirect and stops until followRedirect
 * sends again to the new URL, or keeps the response and reports onResponseStarted. Each read, run
 * through UnetHost.run, copies one chunk into the caller's buffer, or reports onSucceeded at end
 * of stream. An attached Upload is registered in UnetHost.uploads under a fresh handle. Its
 * writeTo blocks on each chunk until onReadSucceeded or onRewindSucceeded answers or abort ends
 * the wait. destroy sets the flag that silences report and fail, cancels the call and aborts the
 * upload.
 */
package com.alibaba.mbg.unet.host;

import com.alibaba.mbg.unet.internal.RequestJni;
import com.alibaba.mbg.unet.internal.UploadDataStreamJni;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;
import okio.BufferedSink;

/**
 * Part of the stand-in for the native network library (libunet, not served): one request of the
 * Java engine in {@link UnetHost}, run over OkHttp as the native RequestAdapter would run it.
 * Redirects are reported and followed only on the Java side's word, each body read is written at
 * the buffer's position without moving it, and after destroy nothing more is reported but one
 * onCanceled when asked for.
 */
final class HostRequest implements Interceptor {
    private static final int MAX_REDIRECTS = 20;

    final long id;
    private final RequestJni jni;
    private String url;
    private String method = "GET";
    private final Headers.Builder headers = new Headers.Builder();
    private int connectTimeout = 60000;
    private int ioTimeout = 60000;
    Upload upload;
    private boolean dropBody;
    private Call call;
    private Response response;
    private int redirectCode;
    private int redirects;
    private long startTime;
    private long responseTime;
    private long received;
    private volatile String remoteAddress = "";
    private volatile boolean destroyed;
    private volatile boolean done;

    HostRequest(long id, RequestJni jni, String url) {
        this.id = id;
        this.jni = jni;
        this.url = url;
    }

    void setTimeout(int connectTimeout, int ioTimeout) {
        this.connectTimeout = connectTimeout;
        this.ioTimeout = ioTimeout;
    }

    void setMethod(String method) {
        this.method = method;
    }

    void addHeader(String name, String value) {
        headers.add(name, value);
    }

    long attach(UploadDataStreamJni stream, long length) {
        upload = new Upload(stream, length, ioTimeout);
        long handle = UnetHost.nextId();
        UnetHost.uploads.put(handle, upload);
        return handle;
    }

    void start() {
        startTime = System.currentTimeMillis();
        send();
    }

    private void send() {
        try {
            RequestBody body = upload != null && !dropBody ? upload : null;
            if (body == null && HttpMethod.requiresRequestBody(method)) {
                body = RequestBody.create(null, new byte[0]);
            }
            Request request = new Request.Builder().url(url).headers(headers.build())
                    .method(method, HttpMethod.permitsRequestBody(method) ? body : null).build();
            synchronized (this) {
                if (destroyed) {
                    return;
                }
                call = UnetHost.client.newBuilder()
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(ioTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(ioTimeout, TimeUnit.MILLISECONDS)
                        .addNetworkInterceptor(this).build().newCall(request);
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    fail(e);
                }

                @Override
                public void onResponse(Call c, Response r) {
                    onHeaders(r);
                }
            });
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (chain.connection() != null) {
            InetSocketAddress address = chain.connection().route().socketAddress();
            remoteAddress = address.getAddress().getHostAddress() + ":" + address.getPort();
        }
        return chain.proceed(chain.request());
    }

    private void onHeaders(Response r) {
        responseTime = System.currentTimeMillis() - startTime;
        String[] flatHeaders = flatten(r.headers());
        boolean fromCache = r.cacheResponse() != null && r.networkResponse() == null;
        String location = r.header("Location");
        okhttp3.HttpUrl target = location == null ? null : r.request().url().resolve(location);
        if (r.isRedirect() && target != null) {
            r.close();
            if (++redirects > MAX_REDIRECTS) {
                error(-310, "too many redirects"); // ERR_TOO_MANY_REDIRECTS
                return;
            }
            redirectCode = r.code();
            url = target.toString();
            report("onRedirectReceived", url, r.code(), flatHeaders, fromCache, r.protocol().toString(), String.valueOf(id));
            return;
        }
        response = r;
        report("onResponseStarted", r.code(), r.message(), flatHeaders, fromCache, r.protocol().toString(), String.valueOf(id));
    }

    void followRedirect() {
        UnetHost.run(new Runnable() {
            @Override
            public void run() {
                // As browsers do: 303, and 301/302 after a POST, go on as a GET without the body.
                if (redirectCode == 303 && !"HEAD".equals(method)
                        || (redirectCode == 301 || redirectCode == 302) && "POST".equals(method)) {
                    method = "GET";
                    dropBody = true;
                    headers.removeAll("Content-Type");
                    headers.removeAll("Content-Length");
                }
                send();
            }
        });
    }

    /** Reads up to limit - position bytes into buffer at position, leaving its position and limit. */
    boolean read(final ByteBuffer buffer, final int position, final int limit) {
        UnetHost.run(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] chunk = new byte[limit - position];
                    int n = response.body().source().read(chunk);
                    if (n < 0) {
                        response.close();
                        done = true;
                        report("onSucceeded", received);
                        return;
                    }
                    received += n;
                    ByteBuffer target = buffer.duplicate();
                    ((Buffer) target).position(position);
                    target.put(chunk, 0, n);
                    report("onReadCompleted", buffer, n, position, limit, received);
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
        return true;
    }

    /** Index 4 response time, 5 sent bytes, 6 received bytes, 10 remote address; the rest unmeasured. */
    String[] metrics() {
        String[] metrics = new String[14];
        Arrays.fill(metrics, "");
        metrics[4] = String.valueOf(responseTime);
        metrics[5] = String.valueOf(upload != null ? upload.sent : 0);
        metrics[6] = String.valueOf(received);
        metrics[10] = remoteAddress;
        return metrics;
    }

    void destroy(boolean notifyCancel) {
        Call c;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            destroyed = true;
            c = call;
        }
        UnetHost.requests.remove(id);
        if (c != null) {
            c.cancel();
        }
        if (upload != null) {
            upload.abort();
            UnetHost.invoke(UploadDataStreamJni.class, upload.jni, "onUploadDataStreamDestroyed");
        }
        if (notifyCancel && !done) {
            UnetHost.invoke(RequestJni.class, jni, "onCanceled");
        }
    }

    private void fail(Throwable e) {
        if (!destroyed) {
            error(UnetHost.errorCode(e), String.valueOf(e.getMessage()));
        }
    }

    private void error(int code, String message) {
        done = true;
        report("onError", code, code, message, received);
    }

    private void report(String callback, Object... args) {
        if (!destroyed) {
            UnetHost.invoke(RequestJni.class, jni, callback, args);
        }
    }

    private static String[] flatten(Headers headers) {
        String[] flat = new String[headers.size() * 2];
        for (int i = 0; i < headers.size(); i++) {
            flat[2 * i] = headers.name(i);
            flat[2 * i + 1] = headers.value(i);
        }
        return flat;
    }

    /**
     * The request body of an attached upload: each chunk is pulled from the Java side's upload
     * stream and written once it is answered; a retried body is rewound first.
     */
    static final class Upload extends RequestBody {
        final UploadDataStreamJni jni;
        private final long length;
        private final int timeoutMs;
        private final ByteBuffer buffer = ByteBuffer.allocateDirect(32 * 1024);
        private boolean pending;
        private boolean aborted;
        private boolean used;
        private int bytesRead;
        private boolean lastChunk;
        volatile long sent;

        Upload(UploadDataStreamJni jni, long length, int timeoutMs) {
            this.jni = jni;
            this.length = length;
            this.timeoutMs = timeoutMs > 0 ? timeoutMs : 60000;
        }

        @Override
        public MediaType contentType() {
            return null;
        }

        @Override
        public long contentLength() {
            return length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            if (used) {
                ask("rewind");
            }
            used = true;
            long total = 0;
            while (length < 0 || total < length) {
                ((Buffer) buffer).clear();
                ask("readData", buffer);
                byte[] chunk = new byte[bytesRead];
                ByteBuffer data = buffer.duplicate();
                ((Buffer) data).position(0);
                data.get(chunk);
                sink.write(chunk);
                total += chunk.length;
                sent = total;
                if (lastChunk) {
                    break;
                }
            }
        }

        /** Asks the Java side and waits for its answer through nativeOnReadSucceeded/OnRewindSucceeded. */
        private void ask(String method, Object... args) throws IOException {
            synchronized (this) {
                pending = true;
            }
            UnetHost.invoke(UploadDataStreamJni.class, jni, method, args);
            synchronized (this) {
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (pending && !aborted) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new SocketTimeoutException("upload data not provided in " + timeoutMs + "ms");
                    }
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException("upload interrupted");
                    }
                }
                if (aborted) {
                    throw new IOException("upload aborted");
                }
            }
        }

        synchronized void onReadSucceeded(int bytesRead, boolean lastChunk) {
            this.bytesRead = bytesRead;
            this.lastChunk = lastChunk;
            pending = false;
            notifyAll();
        }

        synchronized void onRewindSucceeded() {
            pending = false;
            notifyAll();
        }

        synchronized void abort() {
            aborted = true;
            notifyAll();
        }
    }
}
