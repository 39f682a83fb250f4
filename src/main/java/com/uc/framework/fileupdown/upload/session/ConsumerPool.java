/*
 * Groups three UploadWorker threads that all take ids from one pending-id queue and share the task
 * registry, record store, OSS client and callback helper. Each method fans start, activate or
 * deactivate out to every worker. start() may run only once, because a second Thread.start throws
 * IllegalThreadStateException.
 */
package com.uc.framework.fileupdown.upload.session;

import com.alibaba.sdk.android.oss.b_2;
import com.uc.framework.fileupdown.upload.db.RecordManager;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public final class ConsumerPool {

    private static final int COUNT = 3;

    public final ArrayList<UploadWorker> workers = new ArrayList<>();

    /**
     * Workers are only constructed here and stay unstarted until start().
     */
    public ConsumerPool(String bizId, TaskRegistry taskRegistry,
            LinkedBlockingQueue<String> pendingIds,
            RecordManager recordStore, b_2 ossClient,
            CallbackHelper callbackHelper) {
        for (int i = 0; i < COUNT; ++i) {
            workers.add(new UploadWorker(bizId, taskRegistry, pendingIds, recordStore, ossClient, callbackHelper));
        }
    }

    public void start() {
        for (UploadWorker worker : workers) {
            worker.start();
        }
    }

    public void activate() {
        for (UploadWorker worker : workers) {
            worker.activate();
        }
    }

    public void deactivate() {
        for (UploadWorker worker : workers) {
            worker.deactivate();
        }
    }
}
