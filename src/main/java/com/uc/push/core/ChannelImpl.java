package com.uc.push.core;

import com.uc.pushbase.stat.StatReporter;
import com.uc.pushbase.stat.StatSender;

import java.util.HashMap;

/**
 * The push channel's own stats: with statEnabled they go to StatReporter and to the app's
 * statCallback, if one is set; without it nothing is sent.
 */
public class ChannelImpl {

    public volatile boolean statEnabled = true;

    public volatile StatSender statCallback;

    public void stat(HashMap<String, String> params, String eventId) {
        if (!statEnabled) {
            return;
        }
        StatReporter.getInstance().report(params, eventId);
        StatSender callback = statCallback;
        if (callback != null) {
            callback.send(params, eventId);
        }
    }
}
