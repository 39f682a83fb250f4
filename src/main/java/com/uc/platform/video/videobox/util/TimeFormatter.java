/*
 * Formats a millisecond count as clock text with hours left uncapped.
 */
package com.uc.platform.video.videobox.util;

import java.util.Locale;

/**
 * 播放时间格式化：不足一小时为 mm:ss，否则为 h:mm:ss；负数按 0 处理。
 */
public final class TimeFormatter {

    public static String formatTime(int ms) {
        // Example: 3,725,000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, so "1:02:05".
        // 65,000 ms gives "01:05", and truncation makes 999 ms "00:00".
        int totalSeconds = ms < 0 ? 0 : ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
