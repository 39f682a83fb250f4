package com.uc.base.net.unet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uc.base.net.unet.impl.UnetEngineImpl;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * The process-wide engine as the app starts it, and waiting with the main looper running.
 */
public final class TestEngine {
    private TestEngine() {
    }

    public static UnetEngineImpl start() throws Exception {
        final UnetEngineImpl engine = (UnetEngineImpl) new Engine.EngineConfig().createEngine(RuntimeEnvironment.getApplication());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return engine.isInited();
            }
        });
        return engine;
    }

    /** Waits up to 10 s for the condition, running the main looper's tasks meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
