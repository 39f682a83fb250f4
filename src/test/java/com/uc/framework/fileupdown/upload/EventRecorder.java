/*
 * Collects upload session callbacks as strings in a blocking queue so tests can wait for them. The
 * notify methods add from whichever thread calls back, while await and awaitAll take from the
 * head. An event taken while waiting for another is therefore gone for later calls.
 */
package com.uc.framework.fileupdown.upload;

import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A session callback keeping each event as "name:state" (progress as "progress:sent/total"). */
public final class EventRecorder extends SessionCallback.Stub {
    /**
     * Unbounded, so adding from a callback never blocks.
     */
    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** Waits up to 15 s for the event, dropping the ones before it. */
    public void await(String event) throws InterruptedException {
        String next;
        do {
            // The 15 s limit applies to each poll, so a stream of unrelated events keeps the wait
            // going. A poll that times out gives null and fails with "no " followed by the event.
            next = events.poll(15, TimeUnit.SECONDS);
            assertNotNull("no " + event, next);
        } while (!next.equals(event));
    }

    /** Waits up to 15 s for each of the events, in any order, dropping the others. */
    public void awaitAll(String... wanted) throws InterruptedException {
        // Duplicates among wanted collapse to one entry, and events arriving after the last wanted
        // one stay queued.
        Set<String> left = new HashSet<>(Arrays.asList(wanted));
        while (!left.isEmpty()) {
            String next = events.poll(15, TimeUnit.SECONDS);
            assertNotNull("no " + left, next);
            left.remove(next);
        }
    }

    @Override
    public void notifyProgress(FileUploadRecord record, long transferred, long total) {
        // Keeps only the byte counts, so the last report for a 10-byte file reads progress:10/10.
        events.add("progress:" + transferred + "/" + total);
    }

    @Override
    public void notifyStart(FileUploadRecord record) {
        events.add("start:" + record.getState());
    }

    @Override
    public void notifyFailure(FileUploadRecord record, int errorCode, String errorMsg) {
        events.add("failure:" + record.getState());
    }

    @Override
    public void notifyRetry(FileUploadRecord record, int errorCode, String errorMsg) {
        // Keeps the error code and message instead of the record's state.
        events.add("retry:" + errorCode + ":" + errorMsg);
    }

    @Override
    public void notifySuccess(FileUploadRecord record) {
        events.add("success:" + record.getState());
    }

    @Override
    public void notifyPause(int sessionState) {
        // Carries only the session's state number.
        events.add("session:" + sessionState);
    }

    @Override
    public void notifyCancel(FileUploadRecord record) {
        events.add("cancel:" + record.getState());
    }
}
