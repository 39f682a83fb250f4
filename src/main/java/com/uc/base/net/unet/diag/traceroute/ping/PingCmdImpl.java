/*
 * Probes one hop by running an external command with a given TTL and parsing its output into a
 * PingResult. ping starts the process and reads its output synchronously on the calling thread,
 * while a TimeoutTask posted to the main-thread handler races it. The finished and timedOut flags
 * are guarded by the instance monitor so that only one side reports; the side that wins cancels or
 * destroys the other's work.
 */
package com.uc.base.net.unet.diag.traceroute.ping;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.UnetLog;
import com.uc.base.net.unet.diag.DiagExecutor;
import com.uc.base.net.unet.diag.StreamUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于ping命令的探测实现
 */
public final class PingCmdImpl extends TracerouteProbe {

    /**
     * Format string that String.format fills with the ttl as an integer and then the host as a
     * string.
     */
    private static final byte[] pingCommand = new byte[]{
            112, 105, 110, 103, 32, 45, 99, 32, 49, 32, 45, 116, 32, 37, 100,
            32, 37, 115,
    };

    /**
     * Kept so OutputReader can remove exactly this Runnable from the handler when it finishes
     * first.
     */
    private TimeoutTask timeoutTask;

    /**
     * Set by OutputReader once it wins the race; TimeoutTask checks it under the same lock and
     * stays silent if it is set.
     */
    private boolean finished = false;

    /**
     * Set by TimeoutTask when it fires first; OutputReader then drops its own result, so the
     * listener hears only the timeout.
     */
    private boolean timedOut = false;

    private OutputReader outputReader;

    /**
     * Single state object used by parseOutput; its fields are filled only while null, so later
     * matching lines do not overwrite them.
     */
    private PingOutput parseState = new PingOutput();

    private static Pattern HOST_PATTERN = Pattern
            .compile("^([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])"
                    +
                    "(\\.([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]))*$");

    /**
     * 检查域名是否有效
     */
    private static boolean isValidHost(String host) {
        boolean ipValid = false;
        try {
            // A null host makes matcher throw; the exception is caught here and the method returns
            // false.
            ipValid = HOST_PATTERN.matcher(host).matches();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return ipValid;
    }

    /**
     * 分析输出
     */
    private PingResult parseOutput(int ttl, String output) {
        PingResult result = new PingResult();
        result.ttl = ttl;
        // Empty output means neither stream produced text; the result is marked unreachable and
        // every other field keeps its default.
        if (TextUtils.isEmpty(output)) {
            result.unreachable = true;
            return result;
        }
        PingOutput buffer = this.parseState;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new StringReader(output));
            String inputLine;
            for (;;) {
                inputLine = reader.readLine();
                if (inputLine == null) {
                    break;
                }
                try {
                    // An "unknown host" line only sets the flag; continue keeps it from being
                    // tried as a header.
                    if (inputLine.contains("unknown host")) {
                        buffer.unknownHost = true;
                        continue;
                    }
                    if (buffer.resolvedHost == null) {
                        // header line: host and target ip
                        Matcher matcher = buffer.HEADER_PATTERN
                                .matcher(inputLine);
                        if (matcher.find()) {
                            buffer.resolvedHost = matcher.group(1);
                            buffer.targetIp = matcher.group(2);
                        }
                        continue;
                    }
                    // Only the first hop line counts: once hopAddress is set, later lines are
                    // ignored.
                    if (buffer.hopAddress == null) {
                        Matcher matcher = buffer.TTL_EXCEEDED_PATTERN
                                .matcher(inputLine);
                        if (matcher.find()) {
                            if (matcher.group(2) != null
                                    && matcher.group(2).length() > 0) {
                                buffer.hopName = matcher.group(1);
                                buffer.hopAddress = matcher.group(2);
                            } else {
                                buffer.hopAddress = matcher.group(1);
                            }
                            // replied marks that a router on the path answered, even though it is
                            // not the target.
                            if (buffer.hopAddress != null) {
                                buffer.replied = true;
                            }
                        }
                        if (buffer.hopAddress == null) {
                            matcher = buffer.REPLY_PATTERN.matcher(inputLine);
                            if (matcher.find()) {
                                if (matcher.group(2) != null
                                        && matcher.group(2).length() > 0) {
                                    buffer.hopName = matcher.group(1);
                                    buffer.hopAddress = matcher.group(2);
                                } else {
                                    buffer.hopAddress = matcher.group(1);
                                }
                            }
                            // A reply from the target IP itself means the probe reached the
                            // destination; echo replies set only sameAsTarget, never replied.
                            if (buffer.hopAddress != null
                                    && buffer.hopAddress.equals(buffer
                                    .targetIp)) {
                                buffer.sameAsTarget = true;
                            }
                        }
                    }
                } catch (Throwable sub) {
                    sub.printStackTrace();
                }
            }
            // Unreachable only when no router answered, the target did not answer and the host was
            // not reported unknown.
            buffer.unreachable = !buffer.sameAsTarget
                    && !buffer.replied
                    && !buffer.unknownHost;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable delay) {
                    delay.printStackTrace();
                }
            }
        }
        // Equivalent to replied || sameAsTarget. It reads parse state directly, so it still holds
        // if the loop above threw part way through.
        boolean state = !this.parseState.replied
                && !this.parseState.sameAsTarget ? false : true;
        result.isSuccess = state;
        result.targetIp = this.parseState.targetIp;
        result.hopAddress = this.parseState.hopAddress;
        result.resolvedHost = this.parseState.resolvedHost;
        result.sameAsTarget = this.parseState.sameAsTarget;
        result.hopName = this.parseState.hopName;
        result.unreachable = this.parseState.unreachable;
        result.unknownHost = this.parseState.unknownHost;
        return result;
    }

    @Override
    public final void ping(String host, int ttl, long timeoutMs,
                           ProbeListener listener) {
        if (!isValidHost(host)) {
            // An invalid host is reported at once on the caller's thread with unknownHost set, so
            // toString prints "unknown host".
            PingResult errorResult = PingResult.create("error invalid host or IP:"
                    + host, ttl, 0);
            errorResult.unknownHost = true;
            listener.onResult(errorResult);
        } else {
            String command = String.format(Locale.US,
                    new String(pingCommand), ttl, host);
            UnetLog.debug("NetDiag_PingCmdImpl",
                    "PingCmdImpl start:" + host + " ttl:" + ttl + " timeout:"
                            + timeoutMs + " tid:"
                            + Thread.currentThread().getName());
            long start = SystemClock.uptimeMillis();
            try {
                Process process = Runtime.getRuntime().exec(command);
                if (process == null) {
                    listener.onResult(PingResult
                            .create("ping start failed", ttl, 0));
                    return;
                }
                // The timeout is armed before reading starts, so a process that never exits is
                // still cut off after timeoutMs.
                this.timeoutTask = new TimeoutTask(process, listener, ttl, start);
                DiagExecutor.InstanceHolder.INSTANCE.executeDelayed(this.timeoutTask, timeoutMs);
                this.outputReader = new OutputReader(process, listener, ttl, start);
                // Reads on the current thread, so ping blocks until the process ends or the
                // timeout task destroys it.
                this.outputReader.run();
            } catch (Throwable e) {
                // A failure to start the process is reported as an error result carrying the time
                // spent so far.
                e.printStackTrace();
                int timeCost = (int) (SystemClock.uptimeMillis() - start);
                listener.onResult(PingResult.create("error:" + e.getMessage(), ttl,
                        timeCost));
            }
        }
    }

    /**
     * TimeoutTask
     */
    final class TimeoutTask implements Runnable {

        private Process process;

        private long startTime;

        private ProbeListener listener;

        private int ttl;

        TimeoutTask(Process process, ProbeListener listener, int ttl,
                    long startTime) {
            super();
            this.process = process;
            this.listener = listener;
            this.startTime = startTime;
            this.ttl = ttl;
        }

        @Override
        public final void run() {
            // Locks the outer instance, the same monitor OutputReader uses, so checking finished
            // and setting timedOut happen as one step.
            synchronized (PingCmdImpl.this) {
                // Runs on the main thread; if the reader has already finished, it does nothing.
                if (!PingCmdImpl.this.finished) {
                    UnetLog.debug("NetDiag_PingCmdImpl", "ping timeout");
                    PingCmdImpl.this.timedOut = true;
                    int timeCost = (int) (SystemClock.uptimeMillis()
                            - this.startTime);
                    PingResult result = PingResult.create("timeout", this.ttl, timeCost);
                    result.timedOut = true;
                    this.listener.onResult(result);
                    try {
                        // Destroying the process ends the blocked read in OutputReader, which then
                        // sees timedOut and returns without reporting.
                        this.process.destroy();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * OutputReader
     */
    final class OutputReader implements Runnable {

        private ProbeListener listener;

        private Process process;

        private long startTime;

        private int ttl;

        OutputReader(Process process, ProbeListener listener,
                     int ttl,
                     long startTime) {
            super();
            this.process = process;
            this.listener = listener;
            this.startTime = startTime;
            this.ttl = ttl;
        }

        @Override
        public final void run() {
            StringBuilder output = null;
            try {
                // Exits early if the timeout fired before reading began.
                synchronized (PingCmdImpl.this) {
                    if (PingCmdImpl.this.timedOut) {
                        return;
                    }
                }
                output = new StringBuilder();
                StreamUtils.readAll(output, this.process.getInputStream());
                // Cost is measured after stdout is read and before any stderr read.
                long cost = SystemClock.uptimeMillis() - this.startTime;
                // An empty stdout falls back to stderr, so error text from the command is still
                // parsed.
                if (output.length() == 0) {
                    UnetLog.debug("NetDiag_PingCmdImpl", "stdin no data, try stderr");
                    StreamUtils.readAll(output, this.process.getErrorStream());
                }
                synchronized (PingCmdImpl.this) {
                    if (PingCmdImpl.this.timedOut) {
                        return;
                    }
                    // From here the timeout task cannot report: finished makes it do nothing, and
                    // removeCallbacks drops it if it is still queued.
                    PingCmdImpl.this.finished = true;
                    DiagExecutor.InstanceHolder.INSTANCE.mHandler
                            .removeCallbacks(PingCmdImpl.this.timeoutTask);
                }
                // Parsed outside the lock, since the timeout task can no longer report.
                PingResult result = parseOutput(this.ttl, output.toString());
                result.timeCost = (int) cost;
                // A listener exception is swallowed here so it does not reach the outer catch,
                // which would report a second, error result.
                try {
                    this.listener.onResult(result);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                UnetLog.debug("NetDiag_PingCmdImpl",
                        "PingCmdImpl end cost:" + result.timeCost + " end:"
                                + result.targetIp + " ttl:" + result.ttl
                                + " unreach:"
                                + result.unreachable);
            } catch (Throwable delayThrowable) {
                // A read failure is reported only if the timeout has not already reported.
                UnetLog.error("NetDiag_PingCmdImpl", "ping failed, exp:"
                        + delayThrowable.getMessage());
                delayThrowable.printStackTrace();
                synchronized (PingCmdImpl.this) {
                    if (!PingCmdImpl.this.timedOut) {
                        PingCmdImpl.this.finished = true;
                        DiagExecutor.InstanceHolder.INSTANCE.mHandler
                                .removeCallbacks(PingCmdImpl.this.timeoutTask);
                        int timeCost = (int) (SystemClock.uptimeMillis()
                                - this.startTime);
                        PingResult errorResult = PingResult
                                .create("error:" + delayThrowable.getMessage(), this.ttl,
                                        timeCost);
                        this.listener.onResult(errorResult);
                    }
                }
            } finally {
                // 超时任务已销毁进程时不再重复销毁
                if (!PingCmdImpl.this.timedOut) {
                    try {
                        this.process.destroy();
                    } catch (Throwable delayThrowable2) {
                        delayThrowable2.printStackTrace();
                    }
                }
            }
        }
    }
}
