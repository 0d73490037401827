/*
 * Switches the hosting activity's window to resize for the soft keyboard while a fragment's view
 * exists, keeping the other soft-input bits. The previous mode is restored when that view is
 * destroyed.
 */
package app.trading2;

import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class FragmentSoftInputKt {

    public static final void keepSoftInputResize(Fragment fragment) {
        final Window window = fragment.requireActivity().getWindow();
        // Captured before the change so that onDestroy can restore it. For example, a mode of 37
        // keeps its low bits, 5, and becomes 21.
        final int originalSoftInputMode = window.getAttributes().softInputMode;
        // Replace the adjust bits with "adjust resize"
        final int adjustedSoftInputMode = originalSoftInputMode & -241 | 16;
        window.setSoftInputMode(adjustedSoftInputMode);
        // The observer is tied to the view lifecycle. This method must therefore be called after
        // the fragment's view is created, and each call adds its own observer.
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {

            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Restore the original mode unless it was changed in the meantime
                if (window.getAttributes().softInputMode == adjustedSoftInputMode) {
                    window.setSoftInputMode(originalSoftInputMode);
                }
            }

            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
            }

        });
    }
}
