/*
 * Checks that StatReporter logs an event under the UT tag together with ev_ct=sdk_push and the
 * given parameters. It also checks that ChannelImpl.stat adds ev_ct sdk_push before calling its
 * statCallback, and that the callback is not called once statEnabled is false.
 */
package com.uc.pushbase.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc.push.core.ChannelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushStatTest {

    @Test
    public void reportGoesToUtWithSdkTag() {
        HashMap<String, String> params = new HashMap<>();
        params.put("proc_name", "com.belnotec.ddlearn");
        StatReporter.getInstance().report(params, "proc_crt");

        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("UT");
        // Robolectric clears ShadowLog between tests, so exactly one UT entry means this single
        // report.
        assertEquals(1, hits.size());
        String hit = hits.get(0).msg;
        // Passing hit as the assertion message shows the whole logged line if any of the checks
        // fails.
        assertTrue(hit, hit.contains("proc_crt") && hit.contains("ev_ct=sdk_push")
                && hit.contains("proc_name=com.belnotec.ddlearn") && hit.contains("2905"));
    }

    @Test
    public void disabledChannelStatsSendNothing() {
        ChannelImpl channel = new ChannelImpl();
        final HashMap<String, String> seen = new HashMap<>();
        channel.statCallback = new StatSender() {
            @Override
            public void send(HashMap<String, String> params, String eventId) {
                seen.put(eventId, params.get("ev_ct"));
            }
        };
        channel.stat(new HashMap<String, String>(), "msg_click");
        // stat sets ev_ct to sdk_push in the params before handing them to the callback.
        assertEquals("sdk_push", seen.get("msg_click"));

        seen.clear();
        channel.statEnabled = false;
        channel.stat(new HashMap<String, String>(), "msg_click");
        // With statEnabled false, stat returns without calling the callback.
        assertTrue(seen.isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("UT").size());
    }
}
