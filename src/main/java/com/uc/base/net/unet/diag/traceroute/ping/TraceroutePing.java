/*
 * Runs a traceroute by firing three concurrent ping probes per TTL on DiagExecutor and collecting
 * the answers into per-TTL buckets. start queues the probes and counts them in probesSent. Each
 * probe calls back onResult, which files the result under its TTL, records whether the target was
 * reached and counts probesReceived. Both paths lock on this object. Whichever path sees queuing
 * cleared with every sent probe answered calls reportFinished, and the finished flag keeps that to
 * one call. collectHopLines then renders the hops up to the first one that reached the target.
 */
package com.uc.base.net.unet.diag.traceroute.ping;

import android.os.SystemClock;

import com.uc.base.net.unet.UnetLog;
import com.uc.base.net.unet.diag.DiagExecutor;
import com.uc.base.net.unet.diag.traceroute.Traceroute;

import java.util.ArrayList;
import java.util.List;

public final class TraceroutePing extends Traceroute implements TracerouteProbe.ProbeListener {
    /**
     * Indexed by TTL minus one, so ttl 1 goes to slot 0 and ttl 64 to slot 63. The 64 slots match
     * the hop cap applied in start.
     */
    ProbeHop[] hops2 = new ProbeHop[64];
    private int hopCount = 0;
    private int probesSent = 0;
    private int probesReceived = 0;
    private boolean finished = false;
    /**
     * True while start is still dispatching probes. While it is set, onResult never finishes, even
     * if the counts happen to match for a moment.
     */
    private boolean queuing = false;
    TracerouteListener listener;

    @Override
    public final void start(String host, int maxHop, long timeoutMs, TracerouteListener newListener) {
        super.start(host, maxHop, timeoutMs, newListener);
        this.listener = newListener;
        // A non-positive maxHop means the full 64, and larger values are capped: maxHop 0 gives
        // 64, 30 gives 30, and 100 gives 64.
        this.hopCount = Math.min(maxHop <= 0 ? 64 : maxHop, 64);
        for (int seq = 1; seq <= this.hopCount; seq++) {
            synchronized (this) {
                this.queuing = true;
                // Stops queuing further TTLs once some probe has already reported reaching the
                // target, so later TTLs send nothing.
                if (this.success) {
                    break;
                }
            }
            // Three probes are sent for every TTL.
            for (int i = 0; i < 3; i++) {
                synchronized (this) {
                    // Counted before the task is submitted, so probesReceived can never catch up
                    // with probesSent while a dispatched probe is still uncounted.
                    this.probesSent++;
                }
                TracerouteProbe probe = new PingCmdImpl();
                probe.mTag = i;
                final TracerouteProbe probe2 = probe;
                final int ttl = seq;
                final long timeout = timeoutMs;
                final String target = host;
                DiagExecutor.InstanceHolder.INSTANCE.execute(new Runnable() {
                    @Override
                    public final void run() {
                        probe2.ping(target, ttl, timeout, TraceroutePing.this);
                    }
                });
            }
        }
        synchronized (this) {
            this.queuing = false;
            // Covers the case where every probe answered before dispatching ended: onResult saw
            // queuing still set and left the report to this point.
            if (!this.finished && this.probesReceived == this.probesSent) {
                reportFinished();
            }
        }
    }

    @Override
    public final void onResult(TracerouteProbe.PingResult ping) {
        synchronized (this) {
            if (this.finished) {
                return;
            }
            // Only the first result fixes the resolved IP and the display host. unknownHost, by
            // contrast, is overwritten by each result.
            if (this.resolvedIp == null) {
                this.resolvedIp = ping.targetIp;
            }
            if (this.displayHost == null) {
                this.displayHost = ping.resolvedHost;
            }
            this.unknownHost = ping.unknownHost;
            this.probesReceived++;
            ProbeHop hop1 = this.hops2[ping.ttl - 1];
            if (hop1 == null) {
                hop1 = new ProbeHop();
                this.hops2[ping.ttl - 1] = hop1;
            }
            hop1.probes.add(ping);
            // hops keeps the TTL of the first matching result to arrive. Probes run concurrently,
            // so this follows arrival order, not necessarily the lowest TTL.
            if (!this.success && ping.sameAsTarget) {
                this.success = true;
                this.hops = ping.ttl;
            }
            UnetLog.debug("NetDiag_TraceroutePing", "trace:" + ping.toString());
            // Every probe has answered: report the result once.
            if (!this.queuing && this.probesReceived == this.probesSent) {
                reportFinished();
            }
        }
    }

    private void reportFinished() {
        boolean traceSuccess = this.success;
        // Both callers hold this object's lock, so the finished check and the assignment below
        // happen under the same lock. The listener is handed to DiagExecutor as a zero-delay task
        // instead of being called inline.
        this.endTime = SystemClock.uptimeMillis();
        DiagExecutor.InstanceHolder.INSTANCE.executeDelayed(new Runnable() {
            @Override
            public final void run() {
                TraceroutePing.this.listener.onTracerouteFinished(TraceroutePing.this);
            }
        }, 0L);
        this.finished = true;
    }

    @Override
    public final List<String> collectHopLines() {
        List<String> lines = new ArrayList<>();
        synchronized (this) {
            // Produces one line per TTL up to hopCount and stops after the first hop that reached
            // the target: if hop 3 matched, three lines come back. A TTL with no answer prints as
            // seq=N followed by an asterisk.
            for (int seq = 0; seq < this.hopCount; seq++) {
                ProbeHop hop = this.hops2[seq];
                if (hop == null) {
                    lines.add("seq=" + (seq + 1) + " * ");
                } else {
                    lines.add(hop.toString());
                }
                if (hop != null && hop.isReached()) {
                    break;
                }
            }
        }
        return lines;
    }

    public static final class ProbeHop {
        List<TracerouteProbe.PingResult> probes = new ArrayList();

        public final boolean isReached() {
            for (TracerouteProbe.PingResult pingResult : this.probes) {
                if (pingResult.sameAsTarget) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final String toString() {
            // A ProbeHop is created only in onResult, just before its first probe is added, so
            // get(0) is present. The first probe supplies the full text, and each later successful
            // probe appends only its time. Answers of 12ms, failed and 15ms therefore render as
            // the first probe's text plus " 15ms".
            String result = this.probes.get(0).toString();
            if (this.probes.size() > 1) {
                for (int i = 1; i < this.probes.size(); i++) {
                    if (this.probes.get(i).isSuccess) {
                        result = result + " " + this.probes.get(i).timeCost + "ms";
                    }
                }
            }
            return result;
        }
    }
}
