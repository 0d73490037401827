package app.util.thread;

import android.os.Process;

final class ThreadPriorityRunnable implements Runnable {
    private final Runnable task;

    // The second argument is accepted but not used.
    public ThreadPriorityRunnable(Runnable runnable, int variant) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        // Runs on the worker thread itself, replacing any inherited priority before the task
        // starts.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        task.run();
    }
}
