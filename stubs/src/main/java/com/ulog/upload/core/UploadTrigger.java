package com.ulog.upload.core;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the log upload SDK's pushed upload trigger: uploads the logs written between the
 * begin and end times (epoch seconds; an empty or unreadable bound is open).
 */
public final class UploadTrigger {
    public static void upload(UploadManager manager, String net, String process, String start, String end,
                              String taskId, String triggerId) {
        Map<String, String> params = new HashMap<>();
        params.put("net", net);
        params.put("process", process);
        params.put("w_taskid", taskId);
        params.put("w_triggerid", triggerId);
        manager.upload(toDate(start), toDate(end), params);
    }

    private static Date toDate(String seconds) {
        try {
            return new Date(Long.parseLong(seconds) * 1000L);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
