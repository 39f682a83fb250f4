package com.ulog.upload.util;

import java.util.Date;

/**
 * Stand-in for the log upload SDK's time helper.
 */
public final class TimeUtils {
    public static Date currentDate() {
        return new Date();
    }
}
