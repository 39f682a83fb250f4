/*
 * Sends one UT event through UtStatBuilder with a global property added through ViewTracker. It
 * checks both the message given to the sendLogged callback and the last message under the UT log
 * tag.
 */
package com.uc.platform.sample.base.ut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtStatTest {

    @Test
    public void builderSendsEventWithGlobalPropertiesThroughViewTracker() {
        ViewTracker.addGlobalProperty("test_id", "t1");
        final List<String> logged = new ArrayList<>();

        new UtStat.UtStatBuilder()
                .useDefaultEventId()
                .arg1("photo_interface_invoke")
                .put("result", "1")
                .sendLogged((name, msg) -> logged.add(msg));

        assertEquals(1, logged.size());
        // useDefaultEventId gives 19999, and the callback message joins its fields with backticks.
        assertTrue(logged.get(0).contains("event_id=19999`arg1=photo_interface_invoke`"));
        String sent = null;
        // The loop keeps only the last UT message, the send just made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            sent = item.msg;
        }
        assertTrue(sent, sent.startsWith("send "));
        assertTrue(sent, sent.contains("arg1=photo_interface_invoke"));
        assertTrue(sent, sent.contains("eventId=19999"));
        assertTrue(sent, sent.contains("result=1"));
        assertTrue(sent, sent.contains("test_id=t1"));
        ViewTracker.removeGlobalProperty("test_id");
    }
}
