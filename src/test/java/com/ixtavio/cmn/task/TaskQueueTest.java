/*
 * TaskQueue is given a runner that only records each task. The test checks that one task runs at a
 * time, that starts during a run collapse into one pending start, and that settling the running
 * task starts it.
 */
package com.ixtavio.cmn.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskQueueTest {

    @Test
    public void runsOneTaskAtATimeAndRemembersOneWaitingStart() {
        List<TaskQueue.Task> runs = new ArrayList<>();
        TaskQueue queue = new TaskQueue(runs::add);

        queue.start();
        assertEquals(1, runs.size());
        queue.start();
        queue.start();
        assertEquals(1, runs.size());

        runs.get(0).fail();
        assertEquals(2, runs.size());
        // A settled task settles no more: the second one still holds the queue.
        runs.get(0).complete();
        queue.start();
        assertEquals(2, runs.size());

        runs.get(1).complete();
        assertEquals(3, runs.size());
        runs.get(2).complete();
        // No start was pending, so completing the third task starts nothing.
        assertEquals(3, runs.size());
    }
}
