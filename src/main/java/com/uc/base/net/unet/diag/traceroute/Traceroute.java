/*
 * Holds the shared state of one traceroute run and turns it into a text report. start records the
 * target, hop limit and start time. Subclasses fill resolvedIp, hops, success, endTime and
 * unknownHost and supply per-hop lines. report then formats a header, either those lines or
 * "unknown host", a separator, and a success or failure summary with the elapsed time.
 */
package com.uc.base.net.unet.diag.traceroute;

import android.os.SystemClock;

import java.util.List;

/**
 * traceroute
 */
public abstract class Traceroute {

    /**
     * traceroute callback 接口
     */
    public interface TracerouteListener {

        void onTracerouteFinished(Traceroute traceroutePing);
    }

    protected String targetHost;

    protected String displayHost;

    protected String resolvedIp;

    protected int hops;

    protected int maxHops;

    protected long startTime;

    protected long endTime;

    protected boolean unknownHost;

    /**
     * volatile, so a write made on one thread is seen by a report call made on another.
     */
    protected volatile boolean success;

    /**
     * 每一跳的结果行
     */
    public abstract List<String> collectHopLines();

    /**
     * The base only records its inputs; timeoutMs and listener are left to subclasses. The test
     * cost in report is measured from the startTime set here.
     */
    public void start(String host, int maxhops, long timeoutMs,
                      TracerouteListener listener) {
        this.targetHost = host;
        this.maxHops = maxhops;
        this.startTime = SystemClock.uptimeMillis();
    }

    /**
     * 报文
     */
    public final String report() {
        StringBuilder buffer = new StringBuilder(2048);
        // displayHost, when set, replaces the caller's host in the header line.
        String host = this.displayHost != null
                ? this.displayHost : this.targetHost;
        buffer.append("traceroute to ")
                .append(host)
                .append(" (").append(this.resolvedIp).append("), ")
                .append(this.maxHops).append(" hops max\r\n");
        if (this.unknownHost) {
            buffer.append("unknown host\r\n");
        } else {
            List<String> lines = collectHopLines();
            for (int index = 0; index < lines.size(); index++) {
                buffer.append(lines.get(index)).append("\r\n");
            }
        }
        buffer.append("----------------------------------\r\n");
        if (this.success) {
            buffer.append("traceroute success to: ").append(this.resolvedIp)
                    .append(" hops:").append(this.hops);
        } else {
            // On failure the summary shows maxHops, not the number of hops reached.
            buffer.append("traceroute failed, hops:").append(this.maxHops);
        }
        // Relies on the subclass setting endTime; if it stays 0, the cost comes out negative.
        buffer.append(" test cost:").append(this.endTime - this.startTime)
                .append("ms");
        return buffer.toString();
    }
}
