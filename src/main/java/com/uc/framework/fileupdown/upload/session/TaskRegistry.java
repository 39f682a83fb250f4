/*
 * Maps each record id to its running upload task so other threads can stop it. Workers put and
 * remove entries around each task. The session stops them all through cancelAll or abortAll, which
 * call cancel or abort on each task and then empty the map.
 */
package com.uc.framework.fileupdown.upload.session;

import com.alibaba.sdk.android.oss.internal.f;
import com.uc.framework.fileupdown.upload.task.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskRegistry {

    public final ConcurrentHashMap<String, f<UploadResult>> tasks = new ConcurrentHashMap<>();

    /**
     * Aborts one task by record id without removing its entry; returns false when no task is
     * registered under that id.
     */
    public boolean cancelTask(String recordId) {
        f<UploadResult> task = tasks.get(recordId);
        if (task != null) {
            task.abort();
            return true;
        }
        return false;
    }

    public List<String> cancelAll() {
        List<String> recordIds = new ArrayList<>();

        synchronized (tasks) {
            for (Map.Entry<String, f<UploadResult>> entry : tasks.entrySet()) {
                recordIds.add(entry.getKey());
                entry.getValue().cancel();
            }
            tasks.clear();
        }

        return recordIds;
    }

    public void abortAll() {
        synchronized (tasks) {
            for (Map.Entry<String, f<UploadResult>> entry : tasks.entrySet()) {
                entry.getValue().abort();
            }
            tasks.clear();
        }
    }
}
