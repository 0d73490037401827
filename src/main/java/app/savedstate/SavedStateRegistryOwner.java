package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Through LifecycleOwner an owner also provides getLifecycle(), which is where the restore observer gets
 * registered.
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
