package com.uc.ucache.base;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A started handler thread; work is posted to mHandler.
 */
public final class WorkerThread2 {
    public final Handler mHandler;

    public WorkerThread2(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }
}
