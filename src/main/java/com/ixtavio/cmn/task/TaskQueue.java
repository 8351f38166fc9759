package com.ixtavio.cmn.task;

/**
 * Runs one task at a time. start() hands a new task to the executor at once when none is running;
 * a start() while one runs is remembered (once) and runs after the running task settles. A task
 * settles once, by complete() or fail().
 */
public final class TaskQueue {

    /** Does the work of a task and settles it, now or later, on any thread. */
    public interface Executor {
        void execute(Task task);
    }

    /** One run of the executor. Only its first complete() or fail() counts. */
    public final class Task {
        private boolean settled;

        public void complete() {
            settle(this);
        }

        public void fail() {
            settle(this);
        }
    }

    private final Executor executor;
    private boolean running;
    private boolean pending;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    public void start() {
        Task task;
        synchronized (this) {
            if (running) {
                pending = true;
                return;
            }
            running = true;
            task = new Task();
        }
        executor.execute(task);
    }

    private void settle(Task task) {
        synchronized (this) {
            if (task.settled) {
                return;
            }
            task.settled = true;
            running = false;
            if (!pending) {
                return;
            }
            pending = false;
        }
        start();
    }
}
