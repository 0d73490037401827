/*
 * Thread factory that gives every thread the same fixed name and makes each task first set default
 * priority before it runs.
 */
package app.util.thread;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory delegate = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(String name) {
        // Rejects a null name when the factory is built, so newThread never sets a null name.
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Wrapping means priority is reset inside the new thread when it starts.
        ThreadPriorityRunnable priorityRunnable = new ThreadPriorityRunnable(runnable, 0);
        Thread thread = delegate.newThread(priorityRunnable);
        // Every thread from this factory gets the same name.
        thread.setName(threadName);
        return thread;
    }
}
