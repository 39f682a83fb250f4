/*
 * Parse state for ping output. It holds three patterns, for the header, TTL-exceeded and echo
 * reply lines, plus the fields that parseOutput fills from them and copies into a PingResult.
 */
package com.uc.base.net.unet.diag.traceroute.ping;

import java.util.regex.Pattern;

/**
 * PingOutput
 */
public final class PingOutput {

    /**
     * Case-insensitive, so "PING host (ip)" matches; group 1 is the name and group 2 is the
     * address in parentheses.
     */
    static Pattern HEADER_PATTERN = Pattern.compile("^ping (\\S*)\\s?\\((\\S+)\\)",
            Pattern.CASE_INSENSITIVE);
    static Pattern TTL_EXCEEDED_PATTERN = Pattern.compile(
            "From (\\S*)\\s?\\(?([0-9.]*)\\)?:[a-zA-z\\s=\\d]+exceeded");
    static Pattern REPLY_PATTERN = Pattern.compile(
            "[1-9\\sa-z]bytes from (\\S*)\\s?\\(?([0-9.]*)\\)?:");

    public String targetIp;

    public String hopName;

    public String hopAddress;

    public String resolvedHost;

    /**
     * True only after a TTL-exceeded line, not after an echo reply.
     */
    public boolean replied;

    public boolean unknownHost;

    public boolean sameAsTarget;

    public boolean unreachable;
}
