package com.uc.platform.sample;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric as the host of the app's process: a service the app binds is created and bound as
 * Android does it (Robolectric otherwise connects bound services with no binder).
 */
public class StartRunner extends RobolectricTestRunner {
    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
