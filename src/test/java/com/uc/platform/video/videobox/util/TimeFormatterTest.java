/*
 * Checks formatTime on millisecond values: negatives print "00:00", values under an hour print
 * mm:ss, and from an hour on an unpadded hour field is added.
 */
package com.uc.platform.video.videobox.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void minutesUnderAnHourHoursFromThenNegativeAsZero() {
        assertEquals("00:00", TimeFormatter.formatTime(-1500));
        assertEquals("00:59", TimeFormatter.formatTime(59999));
        assertEquals("59:59", TimeFormatter.formatTime(3599999));
        // 3723000 ms is 1 h, 2 min and 3 s, giving "1:02:03".
        assertEquals("1:02:03", TimeFormatter.formatTime(3723000));
    }
}
