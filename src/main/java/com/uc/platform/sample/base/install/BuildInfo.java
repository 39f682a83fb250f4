/*
 * Holds a fixed build sequence string and returns its first ten characters.
 */
package com.uc.platform.sample.base.install;

public final class BuildInfo {
    private static String buildSeq = "210702165603";
    private static String channel = "partnerrelease";

    public static String getBuildSeq() {
        return buildSeq.substring(0, 10);
    }
}
