package com.ixtavio.cmn.util;

import com.ixtavio.cmn.task.TaskQueue;

/**
 * TaskQueue under the names the ad code uses: load() starts, the listener gets a ticket, and the
 * ticket is settled by success() or fail().
 */
public final class LoadQueue {

    public interface Listener {
        void onLoad(Ticket ticket);
    }

    public static final class Ticket {
        private final TaskQueue.Task task;

        Ticket(TaskQueue.Task task) {
            this.task = task;
        }

        public void success() {
            task.complete();
        }

        public void fail() {
            task.fail();
        }
    }

    private final TaskQueue queue;

    public LoadQueue(final Listener listener) {
        queue = new TaskQueue(new TaskQueue.Executor() {
            @Override
            public void execute(TaskQueue.Task task) {
                listener.onLoad(new Ticket(task));
            }
        });
    }

    public void load() {
        queue.start();
    }
}
