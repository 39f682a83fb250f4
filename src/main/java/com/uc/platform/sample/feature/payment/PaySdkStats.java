/*
 * Reports payment SDK events through UtStat under the default event id, with the SDK's event id as
 * arg1 and every entry of its argument map added as a field.
 */
package com.uc.platform.sample.feature.payment;

import com.uc.browser.paysdk.adapter.StatsAdapter;
import com.uc.platform.sample.base.ut.UtStat;

import java.util.Map;

public final class PaySdkStats implements StatsAdapter {
    @Override
    public final void reportEvent(String eventId, Map<String, String> args) {
        new UtStat.UtStatBuilder()
            .useDefaultEventId()
            .arg1(eventId)
            .putAll(args)
            .send();
    }
}
