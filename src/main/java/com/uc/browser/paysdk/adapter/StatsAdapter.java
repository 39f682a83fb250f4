/*
 * Lets the host receive payment events with their string arguments.
 */
package com.uc.browser.paysdk.adapter;

import java.util.Map;

/**
 * 支付SDK的埋点上报
 */
public interface StatsAdapter {
    void reportEvent(String eventId, Map<String, String> args);
}
