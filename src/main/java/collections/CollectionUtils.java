package collections;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.utils.SmartList;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.LinkedHashSet;

public abstract class CollectionUtils {

    /**
     * Merges the given collection into the base collection. A base that is already a LinkedHashSet
     * gets the elements added in place; any other base is copied into a new LinkedHashSet first.
     * If the base collection is null, the passed collection is returned directly, and an empty
     * passed collection leaves the base as it is.
     */
    public static final Collection merge(Collection base, Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "collection");
        // The empty check runs before the null check, so a null base with an empty collection
        // returns null.
        if (collection.isEmpty()) {
            return base;
        }
        if (base == null) {
            // The argument itself is returned, so a later merge into a LinkedHashSet result
            // changes the caller's collection.
            return collection;
        }
        // This changes the caller's set in place. Callers holding a reference see the added
        // elements.
        if (base instanceof LinkedHashSet) {
            ((LinkedHashSet) base).addAll(collection);
            return base;
        }
        AbstractCollection merged = new LinkedHashSet<>(base);
        merged.addAll(collection);
        return merged;
    }

    /**
     * Collects the scopes that are neither null nor the shared sentinel instance.
     */
    public static final SmartList filterScopes(Iterable scopes) {
        Intrinsics.checkNotNullParameter(scopes, "scopes");
        SmartList result = new SmartList();
        for (Object element : scopes) {
            MemberScope scope = (MemberScope) element;
            // The sentinel is matched by identity, so an equal but distinct instance is kept.
            if (scope != null && scope != MemberScope.Empty.INSTANCE) {
                result.add(element);
            }
        }
        return result;
    }
}
