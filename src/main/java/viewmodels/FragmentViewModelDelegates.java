/*
 * Creates a Fragment's ViewModels on demand. viewModelLazy$default replaces omitted arguments with
 * defaults and delegates to viewModelLazy, which wraps createViewModel in a Lazy. On first read,
 * createViewModel obtains the store owner, builds creation extras and passes everything to b_2.b.
 */
package viewmodels;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.S_2;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import nb.a_2;

import ub.b_2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

public abstract class FragmentViewModelDelegates {

    /**
     * Provides a lazily created ViewModel for the given Fragment; nothing is resolved until the
     * value is first read.
     */
    public static final Lazy viewModelLazy(
        Fragment $this$viewModelLazy,
        KClass clazz,
        a_2 qualifier,
        Function0 owner,
        Function0 createdAtStart,
        String key,
        Function0 provider
    ) {
        Intrinsics.checkNotNullParameter($this$viewModelLazy, "<this>");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(owner, "owner");
        // LazyThreadSafetyMode.NONE uses no locking, so the behaviour of concurrent first reads is
        // undefined.
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> createViewModel(owner, createdAtStart, $this$viewModelLazy, clazz, key, qualifier, provider));
    }

    /**
     * Fills in the defaults for every argument whose bit is set in the mask: the fragment itself
     * as owner and null for the others.
     */
    public static Lazy viewModelLazy$default(
        Fragment fragment,
        KClass kClass,
        a_2 qualifier,
        Function0 owner,
        Function0 createdAtStart,
        String key,
        Function0 provider,
        int i,
        Object obj
    ) {
        // Each set bit in i marks an omitted argument: 2 is qualifier, 4 owner, 8 createdAtStart,
        // 16 key and 32 provider. Bit 1 is never tested, so fragment and kClass always pass
        // through unchanged. For example, i = 12 makes the fragment the owner and sets
        // createdAtStart to null.
        if ((i & 2) != 0) {
            qualifier = null;
        }
        if ((i & 4) != 0) {
            // The default owner supplier returns the fragment, so the ViewModel is kept in the
            // fragment's own store.
            owner = () -> fragmentOf(fragment);
        }
        if ((i & 8) != 0) {
            createdAtStart = null;
        }
        if ((i & 16) != 0) {
            key = null;
        }
        if ((i & 32) != 0) {
            provider = null;
        }
        return viewModelLazy(fragment, kClass, qualifier, owner, createdAtStart, key, provider);
    }

    private static final Fragment fragmentOf(Fragment $this$fragmentOf) {
        return $this$fragmentOf;
    }

    private static final S_2 createViewModel(final Function0 owner,
                                             final Function0 createdAt,
                                             Fragment $this_viewModelLazy,
                                             KClass clazz,
                                             String key,
                                             a_2 qualifier,
                                             final Function0 provider) {
        // The owner supplier runs only now, on first read, and its result must be a
        // ViewModelStoreOwner.
        final ViewModelStoreOwner viewModelStoreOwner = ((ViewModelStoreOwner) owner.d());
        ViewModelStore viewModelStore = viewModelStoreOwner.getViewModelStore();
        CreationExtras extras;
        // The bundle from createdAt is turned into extras only when it is non-null and the
        // conversion succeeds. Otherwise, including when createdAt itself is null,
        // CreationExtras.b_2.c is used, so extras is never null below.
        if (createdAt != null) {
            Bundle bundle = (Bundle) createdAt.d();
            if (bundle == null || (extras = ub.a_2.toExtras(bundle, viewModelStoreOwner)) == null) {
                extras = CreationExtras.b_2.c;
            }
        } else {
            extras = CreationExtras.b_2.c;
        }

        return b_2.b(clazz, viewModelStore, key, extras, qualifier, ab.a_2.a($this_viewModelLazy), provider);
    }
}
