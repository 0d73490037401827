package app.savedstate;

import androidx.lifecycle.r_2;

/**
 * Through r_2 an owner also provides getLifecycle(), which is where the restore observer gets
 * registered.
 */
public interface SavedStateRegistryOwner extends r_2 {
    SavedStateRegistry getSavedStateRegistry();
}
