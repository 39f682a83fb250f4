/*
 * Builds a five-task boot project by hand, with one main-thread task, two dependencies and one
 * start task, and hands it to ProjectScheduler. It checks the order tasks finish in, the threads
 * they ran on, the listener's events and the timing records. RecordTask appends its name to the
 * shared order list after sleeping, so the list gives finish order.
 */
package com.uc.platform.sample.base.booter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The boot engine: a project's tasks run in dependency order on the pool or the main thread, its
 * listener hears start and finish, and each task's time is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class BootProjectTest {
    /**
     * Synchronized because tasks append from pool threads and the main thread at once; static so
     * RecordTask can reach it.
     */
    static final List<String> order = Collections.synchronizedList(new ArrayList<String>());

    static final class RecordTask extends BootTask {
        final long sleepMs;
        Thread thread;

        RecordTask(int id, long sleepMs) {
            super(id, "task" + id);
            this.sleepMs = sleepMs;
        }

        @Override
        public void run() {
            thread = Thread.currentThread();
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The name is added after the sleep, so a task's position in order is when it ended.
            order.add(mName);
        }
    }

    @Test
    public void tasksRunInDependencyOrder() throws Exception {
        final Map<Integer, RecordTask> tasks = new HashMap<>();
        for (int id = 1; id <= 5; id++) {
            // Task 1 sleeps 450 ms, task 3 sleeps 100 ms and the rest 10 ms, so only task 1 should
            // pass the slow-task threshold.
            tasks.put(id, new RecordTask(id, id == 1 ? 450 : id == 3 ? 100 : 10));
        }
        // The true flag puts task 2 on the main thread, and task 2 waits for task 1; task 5 waits
        // for task 2.
        BootProject.ProjectBuilder builder = BootProject.create(tasks::get)
                .attachTask(1)
                .attachTaskById(2, true)
                .dependsOn(1)
                .attachTask(3);
        // Task 3 is a start task: every task attached after it waits for it.
        builder.pendingDependents.add(builder.currentTask);
        BootProject project = builder.attachTask(4)
                .attachTask(5)
                .dependsOn(2)
                .finish();
        final List<String> events = new ArrayList<>();
        project.addListener(new BootProject.ProjectListener() {
            @Override
            public void onProjectStart(BootProject p) {
                events.add("start");
            }

            @Override
            public void onProjectFinish(BootProject p) {
                events.add("finish");
            }
        });

        order.clear();
        ProjectScheduler.getInstance().addProject(project);
        // The start event fires inside addProject, before any waiting.
        assertEquals("[start]", events.toString());
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            // Idling the main looper lets the main-thread task run, and the 10 ms sleeps give pool
            // tasks time, for up to 500 rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[start, finish]", events.toString());

        assertEquals(5, order.size());
        assertTrue(order.indexOf("task1") < order.indexOf("task2"));
        assertTrue(order.indexOf("task2") < order.indexOf("task5"));
        assertTrue(order.indexOf("task3") < order.indexOf("task4"));
        assertTrue(order.indexOf("task3") < order.indexOf("task5"));
        assertSame(Looper.getMainLooper().getThread(), tasks.get(2).thread);
        assertTrue(tasks.get(1).thread != Looper.getMainLooper().getThread());

        // Every task is timed; task 1 is past the slow-task threshold.
        assertEquals(5, project.monitor.records.size());
        for (TaskTimeRecorder.TaskRecord record : project.monitor.records) {
            // Exactly one task counts as slow: task 3, at 100 ms, must stay below the threshold
            // while task 1 must reach it.
            assertEquals(record.name.equals("task1"), record.costTime >= AppRuntime.getSlowTaskThresholdMs());
        }
    }
}
