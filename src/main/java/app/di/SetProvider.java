/*
 * Collects element providers and turns them into a set of values on the first get. Until then,
 * addElement only stores providers. Resolution runs once, under double-checked locking. After
 * that, addElement calls the provider at once and adds its value.
 */
package app.di;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.firebase.inject.Provider;

class SetProvider implements Provider {
    private volatile Set pending;
    private volatile Set resolved = null;

    SetProvider(Collection collection) {
        // Concurrent set, so equal providers or values collapse into one element.
        Set setNewSetFromMap = Collections.newSetFromMap(new ConcurrentHashMap());
        this.pending = setNewSetFromMap;
        setNewSetFromMap.addAll(collection);
    }

    static SetProvider fromCollection(Collection collection) {
        // The collection is cast to Set, so callers must pass a Set.
        return new SetProvider((Set) collection);
    }

    /**
     * Fills a new set and only then publishes it as resolved. Clearing pending means resolution
     * happens only once.
     */
    private synchronized void resolveAll() {
        Set set = Collections.newSetFromMap(new ConcurrentHashMap());
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            set.add(((Provider) it.next()).get());
        }
        this.resolved = set;
        this.pending = null;
    }

    synchronized void addElement(Provider cancelAllOrdersUseCase) {
        Set set = this.resolved;
        if (set == null) {
            this.pending.add(cancelAllOrdersUseCase);
        } else {
            // After resolution, the new value joins the set that earlier get calls returned views
            // of.
            set.add(cancelAllOrdersUseCase.get());
        }
    }

    @Override
    public Set get() {
        // Unlocked fast path; the check is repeated under the lock so only one thread resolves.
        if (this.resolved == null) {
            synchronized (this) {
                if (this.resolved == null) {
                    resolveAll();
                }
            }
        }
        // A read-only view of the live set, so values added later through addElement appear in it.
        return Collections.unmodifiableSet(this.resolved);
    }
}
