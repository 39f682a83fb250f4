/*
 * Background thread that moves a session's records from the store into the shared pending-id queue
 * for the workers. On start it loads rows left in Uploading state. Each loop then waits under its
 * own monitor until it is active and there is work. It takes either that leftover batch, re-marked
 * Queueing, or the oldest Queueing rows up to the queue's free capacity. It puts each id into the
 * queue and sleeps two seconds. deactivate() interrupts it, breaking a wait, a blocked put or the
 * sleep.
 */
package com.uc.framework.fileupdown.upload.session;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.framework.fileupdown.upload.UploadTracker;
import com.uc.platform.sample.base.ut.UtStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class UploadProducer extends Thread {

    private final String sessionId;
    private final LinkedBlockingQueue<String> pendingIds;
    private final RecordManager recordStore;
    /**
     * Volatile so flips from activate() and deactivate() on other threads are seen by run(), which
     * reads it under its own lock.
     */
    public volatile boolean active = false;
    /**
     * Checked once per iteration; setting it ends run() at the next check.
     */
    public volatile boolean stopped = false;

    public UploadProducer(String sessionId, LinkedBlockingQueue<String> pendingIds, RecordManager recordStore) {
        this.sessionId = sessionId;
        this.pendingIds = pendingIds;
        this.recordStore = recordStore;
    }

    public void activate() {
        this.active = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public void deactivate() {
        this.active = false;
        interrupt();
    }

    @Override
    public void run() {
        // Records still in Uploading state are put back into the queue first.
        List cancelledBuffer;
        // An empty session id skips the leftover query and leaves the buffer null instead of
        // querying with an empty id.
        if (!TextUtils.isEmpty(sessionId)) {
            String[] args = {sessionId, String.valueOf(FileUploadRecord.State.Uploading.code())};
            cancelledBuffer = recordStore.store.queryList("session_id = ? AND record_state = ?", args, "record_create_time ASC", null);
            if (cancelledBuffer.size() <= 0) {
                cancelledBuffer = Collections.emptyList();
            }
        } else {
            cancelledBuffer = null;
        }
        while (!stopped) {
            // wait() needs this monitor, and activate() takes the same one for notifyAll, so an
            // activation cannot slip between the check and the wait.
            synchronized (this) {
                boolean hasQueueing = false;
                if (active) {
                    long queueingCount;
                    if (!TextUtils.isEmpty(sessionId)) {
                        String[] args = {sessionId, String.valueOf(FileUploadRecord.State.Queueing.code())};
                        queueingCount = recordStore.store.count("session_id = ? AND record_state = ?", args);
                    } else {
                        queueingCount = 0L;
                    }
                    // While inactive, or active with no Queueing row and no leftover Uploading
                    // row, the thread waits until activate() or an interrupt.
                    hasQueueing = queueingCount != 0L
                            || (cancelledBuffer != null && !cancelledBuffer.isEmpty());
                }
                if (!hasQueueing) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }

            List records;
            if (cancelledBuffer == null || cancelledBuffer.size() <= 0) {
                int remainingCapacity = pendingIds.remainingCapacity();
                // At least 1, so a full queue still fetches one row, whose put then blocks until a
                // worker takes an id. Example: an empty queue gives limit 3, while a full one
                // gives 0, raised to 1.
                int limit = Math.max(remainingCapacity, 1);
                if (!TextUtils.isEmpty(sessionId)) {
                    String[] args = {sessionId, String.valueOf(FileUploadRecord.State.Queueing.code())};
                    records = recordStore.store.queryList("session_id = ? AND record_state = ?", args, "record_create_time ASC", String.valueOf(limit));
                    if (records.size() <= 0) {
                        records = Collections.emptyList();
                    }
                } else {
                    records = null;
                }
            } else {
                // Copied before clearing so the batch survives. Each leftover is re-marked
                // Queueing and saved, because workers skip any record whose stored state is not
                // Queueing.
                records = new ArrayList(cancelledBuffer);
                cancelledBuffer.clear();

                FileUploadRecord record;
                for (Object input : records) {
                    record = (FileUploadRecord) input;
                    record.setState(FileUploadRecord.State.Queueing);
                    recordStore.saveRecord(record);
                }
                cancelledBuffer = null;
            }

            if (records != null) {
                try {
                    for (Object input : records) {
                        FileUploadRecord record = (FileUploadRecord) input;
                        if (record == null || TextUtils.isEmpty(record.getRecordId()))
                            continue;

                        UploadTracker.InstanceHolder.getInstance();
                        new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker")
                                .put("tracker_id", "produceTask")
                                .put("tracker_time", String.valueOf(System.currentTimeMillis()))
                                .put("session_id", record.getSessionId())
                                .put("record_id", record.getRecordId())
                                .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                                .sendLogged(UtStat.defaultLogger);
                        // Blocks while the queue is full; an interrupt here abandons the rest of
                        // the batch, whose rows are still Queueing in the store, so a later query
                        // returns them again.
                        pendingIds.put(record.getRecordId());
                    }

                    // Ids put but not yet taken still have Queueing rows, so the next query can
                    // return them again; a worker skips the second copy once the first take has
                    // set the record to Uploading.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
