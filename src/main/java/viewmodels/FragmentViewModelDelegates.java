package viewmodels;

import N8.p_2;

import U8.c_2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.S_2;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import nb.a_2;

import ub.b_2;

import y8.i_2;
import y8.j_2;
import y8.m_2;

public abstract class FragmentViewModelDelegates {

    /**
     * Provides a lazily created ViewModel for the given Fragment; nothing is resolved until the
     * value is first read.
     */
    public static final i_2 viewModelLazy(
        Fragment $this$viewModelLazy,
        c_2 clazz,
        a_2 qualifier,
        M8.a_2 owner,
        M8.a_2 createdAtStart,
        String key,
        M8.a_2 provider
    ) {
        p_2.g($this$viewModelLazy, "<this>");
        p_2.g(clazz, "clazz");
        p_2.g(owner, "owner");
        // Only the lambda is captured here. The owner, extras and store are resolved on first
        // read, when the fragment must already be able to supply them.
        return j_2.b(m_2.NONE, () -> createViewModel(owner, createdAtStart, $this$viewModelLazy, clazz, key, qualifier, provider));
    }

    /**
     * Fills in the defaults for every argument whose bit is set in the mask: the fragment itself
     * as owner and null for the others.
     */
    public static i_2 viewModelLazy$default(
        Fragment fragment,
        c_2 kClass,
        a_2 qualifier,
        M8.a_2 owner,
        M8.a_2 createdAtStart,
        String key,
        M8.a_2 provider,
        int i,
        Object obj
    ) {
        // Bit 1 stands for the class, which has no default. Each higher bit replaces the matching
        // argument, whatever value was passed in.
        if ((i & 2) != 0) {
            qualifier = null;
        }
        if ((i & 4) != 0) {
            // The default owner is the fragment itself, taken lazily through a supplier.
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

    /**
     * The parameter order differs from viewModelLazy, so keep call sites in sync when adding
     * arguments.
     */
    private static final S_2 createViewModel(final M8.a_2 owner,
                                             final M8.a_2 createdAt,
                                             Fragment $this_viewModelLazy,
                                             c_2 clazz,
                                             String key,
                                             a_2 qualifier,
                                             final M8.a_2 provider) {
        // The supplier must yield a ViewModelStoreOwner, or this cast throws on first access.
        final ViewModelStoreOwner viewModelStoreOwner = ((ViewModelStoreOwner) owner.d());
        ViewModelStore viewModelStore = viewModelStoreOwner.getViewModelStore();
        CreationExtras extras;
        if (createdAt != null) {
            Bundle bundle = (Bundle) createdAt.d();
            // The shared fallback extras are used when there is no supplier, when it yields a null
            // bundle, or when the conversion returns null.
            if (bundle == null || (extras = ub.a_2.toExtras(bundle, viewModelStoreOwner)) == null) {
                extras = CreationExtras.b_2.c;
            }
        } else {
            extras = CreationExtras.b_2.c;
        }

        return b_2.b(clazz, viewModelStore, key, extras, qualifier, ab.a_2.a($this_viewModelLazy), provider);
    }
}
