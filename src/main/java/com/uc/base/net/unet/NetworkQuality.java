/*
 * NetworkQuality is an immutable snapshot of the effective connection type, the HTTP and transport
 * round-trip times in milliseconds, and the downstream throughput in kbps, exposed only through
 * toString.
 */
package com.uc.base.net.unet;

import androidx.annotation.NonNull;

public final class NetworkQuality {
    // EffectiveConnectionType.
    private String effectiveConnectionType;

    // HTTP RTT estimate.
    private int httpRttMs;

    // Transport RTT estimate.
    private int tcpRttMs;

    // Downstream Throughput estimate.
    private int downstreamThroughputKbps;

    /**
     * The arguments take tcpRttMs before httpRttMs, the reverse of the order toString prints them
     * in. Swapped arguments still compile, since both are int.
     */
    public NetworkQuality(
            String effectiveConnectionType,
            int tcpRttMs,
            int httpRttMs,
            int downstreamThroughputKbps
    ) {
        this.effectiveConnectionType = effectiveConnectionType;
        this.tcpRttMs = tcpRttMs;
        this.httpRttMs = httpRttMs;
        this.downstreamThroughputKbps = downstreamThroughputKbps;
    }

    @NonNull
    @Override
    public final String toString() {
        return "NQE ect:" + effectiveConnectionType + " httpRtt:" + httpRttMs
                + " tcpRtt:" + tcpRttMs + " downstreamThroughput:" + downstreamThroughputKbps;
    }
}
