/*
 * Keeps handlers per event class, each paired with the executor it should run on. Events published
 * before drainPending are queued. drainPending then closes the queue and replays its events
 * through publish. After that, publish sends each event to the entries from getSubscribers,
 * wrapping each in an EntryDispatchTask on that entry's executor.
 */
package app.di;

import androidx.appcompat.app.x_2;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import k6.a_2;
import k6.b_2;

class EventBus implements k6.d_2, k6.c_2 {
    private final Executor executor;
    /**
     * Maps an event class to a ConcurrentHashMap from handler to executor; registering the same
     * handler again replaces its executor.
     */
    private final Map subscribers = new HashMap();
    /**
     * Non-null only until drainPending runs; while non-null, publish queues events instead of
     * delivering them.
     */
    private Queue pendingEvents = new ArrayDeque();

    EventBus(Executor executor) {
        this.executor = executor;
    }

    /**
     * The entry key is the handler; it is cast to b_2 and called with the event.
     */
    public static void dispatch(Map.Entry entry, a_2 connectivityUiState) {
        ((b_2) entry.getKey()).a(connectivityUiState);
    }

    // Always fails with a NullPointerException.
    private synchronized Set getSubscribers(a_2 connectivityUiState) {
        throw null;
    }

    @Override
    public void a(Class cls, b_2 cancelAllOrdersUseCase) {
        // Registers on the executor given to the constructor.
        b(cls, this.executor, cancelAllOrdersUseCase);
    }

    @Override
    public synchronized void b(Class cls, Executor executor, b_2 cancelAllOrdersUseCase) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(cancelAllOrdersUseCase);
        Preconditions.checkNotNull(executor);
        // Creates the per-class map on first registration for that class.
        if (!this.subscribers.containsKey(cls)) {
            this.subscribers.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.subscribers.get(cls)).put(cancelAllOrdersUseCase, executor);
    }

    void drainPending() {
        Queue queue;
        // Swaps the queue out under the lock, so only the first call gets it and later calls do
        // nothing.
        synchronized (this) {
            queue = this.pendingEvents;
            if (queue != null) {
                this.pendingEvents = null;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                a_2 event = (a_2) it.next();
                x_2.a(event);
                // pendingEvents is now null, so this call goes on to delivery instead of queueing
                // the event again.
                publish(event);
            }
        }
    }

    public void publish(a_2 connectivityUiState) {
        Preconditions.checkNotNull(connectivityUiState);
        synchronized (this) {
            Queue queue = this.pendingEvents;
            if (queue != null) {
                queue.add(connectivityUiState);
                return;
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) getSubscribers(connectivityUiState)) {
            ((Executor) entry.getValue()).execute(new EntryDispatchTask(entry, connectivityUiState));
        }
    }
}
