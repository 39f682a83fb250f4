/*
 * Checks ThreadPoolHelper's two routes. TYPE_MAIN work goes to the main looper, where execute runs
 * at once and post waits for the loop; plain execute runs on another thread.
 */
package com.uc.util.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolHelperTest {

    @Test
    public void mainTypeRunsOnMainThreadAndOthersInBackground() throws Exception {
        final List<String> order = new ArrayList<>();
        ThreadPoolHelper.post(ThreadPoolHelper.TYPE_MAIN, () -> order.add("posted"));
        ThreadPoolHelper.execute(ThreadPoolHelper.TYPE_MAIN, () -> order.add("executed"));
        // execute on the main thread runs at once; post waits for the main loop
        assertEquals(1, order.size());
        assertEquals("executed", order.get(0));
        // Robolectric's main looper runs posted work only when the test idles it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("posted", order.get(1));

        final AtomicReference<Thread> ran = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        ThreadPoolHelper.execute(() -> {
            ran.set(Thread.currentThread());
            latch.countDown();
        });
        // The latch waits up to five seconds for the background task, and the thread that task saw
        // is then compared with the main looper's thread.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), ran.get());
    }
}
