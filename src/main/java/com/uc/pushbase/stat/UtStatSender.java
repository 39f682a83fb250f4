/*
 * Delivers events as custom hits to the UT analytics default tracker, passing 2905, the event id
 * and the parameter map to the hit builder.
 */
package com.uc.pushbase.stat;

import com.uc.pushbase.ShellLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public final class UtStatSender implements StatSender {

    @Override
    public final void send(HashMap<String, String> params, String eventId) {
        // Any Throwable is logged under the PushStat tag instead of thrown, so a failed send never
        // reaches the reporter's caller.
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("", 2905, eventId, "", "", params);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable t) {
            ShellLog.e("PushStat", t.toString());
        }
    }
}
