/*
 * Lazily created singleton that adds ev_ct=sdk_push to each event's parameter map. It then passes
 * the map to a default sender backed by UT analytics, and to a secondary sender when one is set.
 */
package com.uc.pushbase.stat;

import java.util.HashMap;

public final class StatReporter {

    private StatSender mDefaultSender = new UtStatSender();
    private StatSender mSecondarySender;
    private static StatReporter sInstance;

    public static StatReporter getInstance() {
        if (sInstance == null) {
            sInstance = new StatReporter();
        }
        return sInstance;
    }

    private StatReporter() {
    }

    public final void report(HashMap<String, String> params, String eventId) {
        // Changes the caller's map in place, so both senders see the ev_ct entry and it stays in
        // the map after the call; a null map throws here.
        params.put("ev_ct", "sdk_push");
        if (mDefaultSender != null) {
            mDefaultSender.send(params, eventId);
        }
        if (mSecondarySender != null) {
            mSecondarySender.send(params, eventId);
        }
    }

    public static void reportToken(String token, String channel) {
        // A fresh map per call keeps the added ev_ct entry out of caller data.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("channel", channel);
        args.put("token", token);
        StatReporter.getInstance().report(args, "report_token");
    }

}
