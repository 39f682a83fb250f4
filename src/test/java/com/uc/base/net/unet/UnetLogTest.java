/*
 * Checks that UnetLog forwards the engine's error and debug lines to an installed Logger2,
 * formatting each with its arguments, and that setLogger(null) stops the forwarding. tearDown
 * removes the logger so it cannot outlive the test.
 */
package com.uc.base.net.unet;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.uc.base.net.unet.impl.UnetEngineImpl;
import com.uc.base.net.unet.impl.UnetUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnetLogTest {
    @After
    public void tearDown() {
        UnetLog.setLogger(null);
    }

    @Test
    public void areaLogsGoToTheInstalledLogger() throws Exception {
        UnetEngineImpl engine = TestEngine.start();
        final List<String> lines = new CopyOnWriteArrayList<>();
        UnetLog.setLogger(new Logger2() {
            @Override
            public void debug(String tag, String format, Object... args) {
                lines.add("D/" + tag + " " + String.format(format, args));
            }

            @Override
            public void error(String tag, String format, Object... args) {
                lines.add("E/" + tag + " " + String.format(format, args));
            }
        });
        // init on an engine that is already inited logs an error naming the current state.
        engine.init();
        // The start time passed is the current uptime, so the logged cost is 0.
        UnetUtils.recordTiming("stage", SystemClock.uptimeMillis());
        assertEquals("[E/new_unet init, illegal state, current state:INITED, D/new_unet stage cost: 0]", lines.toString());

        UnetLog.setLogger(null);
        engine.init();
        // With the logger removed, the repeated init adds no line, and the count stays at the two
        // from before.
        assertEquals(2, lines.size());
    }
}
