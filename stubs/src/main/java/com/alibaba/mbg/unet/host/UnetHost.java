package com.alibaba.mbg.unet.host;

import com.alibaba.mbg.unet.internal.UNetJni;

import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the native network library (libunet, not served): a Java engine over OkHttp that
 * does the native side's work for the project's com.alibaba.mbg.unet.internal bindings. Their
 * natives reach it through the Robolectric shadows in {@link UnetShadows}; it answers through the
 * bindings' own callbacks, found by name as JNI finds them.
 * <p>
 * Besides HTTP it keeps the settings the Java side writes, brings the push channel up on start,
 * takes pushed messages ({@link #push}) and records what the native side would send on: receipts,
 * business reports and diagnostic results.
 */
public final class UnetHost {
    /** Settings written through UNetSettingsJni, by name without the native_set_ prefix. */
    public static final Map<String, Object> settings = new ConcurrentHashMap<>();
    /** Receipts sent for pushed messages: message pointer to receipt. */
    public static final Map<Long, String> receipts = new ConcurrentHashMap<>();
    /** Business reports handed to the push channel, oldest first. */
    public static final List<String> business = new CopyOnWriteArrayList<>();
    /** Diagnostic results: the native callback handle a task was started with, to its result. */
    public static final Map<Long, String> diagnostics = new ConcurrentHashMap<>();

    static final Map<Long, HostRequest> requests = new ConcurrentHashMap<>();
    static final Map<Long, HostRequest.Upload> uploads = new ConcurrentHashMap<>();

    private static final AtomicLong ids = new AtomicLong(0x1000);
    private static final ExecutorService worker = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "UnetHost");
            t.setDaemon(true);
            return t;
        }
    });
    static volatile OkHttpClient client = newClient();

    private UnetHost() {
    }

    private static OkHttpClient newClient() {
        // Redirects are reported to the Java side and followed only on its word.
        return new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();
    }

    static long nextId() {
        return ids.incrementAndGet();
    }

    static long createEngine() {
        client = newClient();
        return nextId();
    }

    static void setMaxSockets(int perHost, int total) {
        client.dispatcher().setMaxRequestsPerHost(perHost);
        client.dispatcher().setMaxRequests(total);
    }

    /** The upaas channel comes up on start when the Java side enabled it. */
    static void startChannel() {
        if (Boolean.TRUE.equals(settings.get("upaas_enable"))) {
            run(new Runnable() {
                @Override
                public void run() {
                    invoke(UNetJni.class, null, "notifyUpaasMainChannelStateChanged", 1);
                }
            });
        }
    }

    /**
     * Delivers a message as the push channel would on its arrival, and returns the message pointer
     * its receipt is recorded under.
     */
    public static long push(String contentType, String message) {
        long pointer = nextId();
        Object msg = invoke(UNetJni.class, null, "newUPaasMesage", pointer, contentType, message);
        invoke(UNetJni.class, null, "notifyUpaasMessage", msg);
        return pointer;
    }

    static void run(Runnable task) {
        try {
            worker.execute(task);
        } catch (RejectedExecutionException ignored) {
        }
    }

    /** The net error a failed exchange is reported with. */
    static int errorCode(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return -7; // ERR_TIMED_OUT
        } else if (e instanceof UnknownHostException) {
            return -105; // ERR_NAME_NOT_RESOLVED
        } else if (e instanceof ConnectException) {
            return -102; // ERR_CONNECTION_REFUSED
        } else if (e instanceof InterruptedIOException) {
            return -3; // ERR_ABORTED
        } else if (e instanceof IllegalArgumentException) {
            return -300; // ERR_INVALID_URL
        }
        return -2; // ERR_FAILED
    }

    /** Calls a binding's method by name, whatever its access, as JNI does. */
    static Object invoke(Class<?> type, Object target, String name, Object... args) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // As with a Java exception pending after a JNI call: reported, not rethrown.
                    e.getCause().printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(type.getName() + " has no " + name);
    }
}
