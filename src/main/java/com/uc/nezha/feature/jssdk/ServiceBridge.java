/*
 * Singleton ThreadDelegate that sends UI work to the main thread, running it inline when already
 * there. Background work runs one task at a time, in submission order, on ThreadPools'
 * single-thread executor.
 */
package com.uc.nezha.feature.jssdk;

import com.uc.base.jssdk.ThreadDelegate;

/**
 * ServiceBridge 为 JsSdk 框架提供线程调度支持
 */
public final class ServiceBridge implements ThreadDelegate {

    public static final class Holder {
        private static final ServiceBridge INSTANCE = new ServiceBridge();

        public static ServiceBridge getInstance() {
            return INSTANCE;
        }
    }

    private ServiceBridge() {

    }

    @Override
    public final void runOnUiThread(Runnable command) {
        ThreadPools.runOnMain(command);
    }

    @Override
    public final void runInBackground(Runnable command) {
        ThreadPools.postSerial(command);
    }
}
