/*
 * Checks OaidSdk with a device source that answers none. A value saved for the main process is
 * served by getOAID and getCachedOaid, stored in OaidStorage after the background fetch, and then
 * handed to getOaidAsync synchronously.
 */
package com.uc.sdk.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.uc.sdk.oaid.provider.OaidProvider;
import com.uc.sdk.oaid.storage.OaidStorage;
import com.uc.sdk.oaid.util.TaskExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OaidSdkTest {

    /**
     * Waits twice for an empty task on the SDK executor, so the background work started just
     * before has a chance to finish before the assertions.
     */
    private static void drain() throws Exception {
        TaskExecutors.getExecutor().submit(() -> { }).get();
        TaskExecutors.getExecutor().submit(() -> { }).get();
    }

    /** The device source answers none: the main process's shared value is served, then cached. */
    @Test
    public void initGetAndAsyncWithDeviceAnsweringNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaidInitializer.getInstance().init(app);
        // The task is run directly rather than on the executor, so the main-process value exists
        // before OaidSdk.init.
        new OaidProvider.SaveOaidTask(OaidProvider.OaidProviderFactory.getInstance(), "oaid-main").run();

        OaidSdk.init(app);
        drain();
        assertEquals("oaid-main", OaidSdk.getOAID(app));
        // not cached yet: a fetch is started and the memory value answers meanwhile
        assertEquals("oaid-main", OaidSdk.getCachedOaid(app));
        drain();
        assertEquals("oaid-main", OaidStorage.OaidStorageHolder.getInstance().getOaid());

        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        OaidSdk.getOaidAsync(app, oaid -> {
            result.set(oaid);
            thread.set(Thread.currentThread());
        });
        // The callback has already run when getOaidAsync returns, on the test's own thread,
        // because the value is cached.
        assertEquals("oaid-main", result.get());
        assertSame(Thread.currentThread(), thread.get());
    }
}
