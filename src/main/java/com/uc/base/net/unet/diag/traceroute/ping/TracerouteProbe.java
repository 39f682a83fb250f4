/*
 * Defines one-hop probing: ping probes host with a given TTL and hands a PingResult to a
 * ProbeListener. The flags in that result decide how toString prints it, as one line of a
 * traceroute report.
 */
package com.uc.base.net.unet.diag.traceroute.ping;

/**
 * Ping 封装
 */
public abstract class TracerouteProbe {

    /**
     * PingResult
     */
    public static final class PingResult {

        public String targetIp;

        public String hopName;

        public String hopAddress;

        /**
         * Defaults to "error", so a failed result built without create still prints a message.
         */
        public String errorText = "error";

        public String resolvedHost;

        public int timeCost;

        public int ttl;

        public boolean isSuccess;

        public boolean unknownHost;

        public boolean sameAsTarget;

        public boolean unreachable;

        public boolean timedOut;

        /**
         * Builds a failed result that carries a message, with all flags left false. toString
         * prints errorMessage unless a flag is set afterwards, e.g. setting timedOut with ttl 3
         * prints "seq=3 timeout".
         */
        public static PingResult create(String errorMessage, int ttl, int cost) {
            PingResult result = new PingResult();
            result.isSuccess = false;
            result.errorText = errorMessage;
            result.ttl = ttl;
            result.timeCost = cost;
            return result;
        }

        @Override
        public final String toString() {
            // Flags are checked in a fixed order: unreachable, then unknownHost, then timedOut,
            // then the failure text, then the success line.
            String desc = null;
            if (this.unreachable) {
                desc = "seq=" + this.ttl + " unreachable";
            } else if (this.unknownHost) {
                desc = "unknown host";
            } else if (this.timedOut) {
                desc = "seq=" + this.ttl + " timeout";
            } else {
                if (!this.isSuccess) {
                    desc = this.errorText;
                } else {
                    if (this.hopName == null) {
                        this.hopName = "";
                    }
                    desc = "from "
                            + this.hopName
                            + (this.hopName.length() > 0 ? " " : "")
                            + "(" + this.hopAddress + "): seq="
                            + this.ttl + " time=" + this.timeCost
                            + "ms";
                }
            }
            return desc;
        }
    }

    /**
     * 探测结果回调
     */
    public interface ProbeListener {

        void onResult(PingResult pingResult);
    }

    Object mTag;

    /**
     * 探测站点
     */
    public abstract void ping(String host, int ttl, long timeoutMs,
                              ProbeListener listener);
}
