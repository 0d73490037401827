package app.trading2;

import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class FragmentSoftInputKt {

    public static final void keepSoftInputResize(Fragment fragment) {
        final Window window = fragment.requireActivity().getWindow();
        // The mode is read before it is changed so that it can be restored later.
        final int originalSoftInputMode = window.getAttributes().softInputMode;
        // Replace the adjust bits with "adjust resize"
        final int adjustedSoftInputMode = originalSoftInputMode & -241 | 16;
        window.setSoftInputMode(adjustedSoftInputMode);
        // The observer is tied to the view lifecycle, so this must be called while the fragment's
        // view exists. getViewLifecycleOwner throws otherwise.
        fragment.getViewLifecycleOwner().getLifecycle().a(new DefaultLifecycleObserver() {

            @Override
            public void F(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.F(owner);
            }

            @Override
            public void G(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.G(owner);
            }

            @Override
            public void S(LifecycleOwner owner) {
                // Restore the original mode unless it was changed in the meantime
                if (window.getAttributes().softInputMode == adjustedSoftInputMode) {
                    window.setSoftInputMode(originalSoftInputMode);
                }
            }

            @Override
            public void Z(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.Z(owner);
            }

            @Override
            public void g(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.g(owner);
            }

            @Override
            public void i(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.i(owner);
            }

        });
    }
}
