package app.savedstate;

/** Tag ID used to associate a SavedStateRegistryOwner with a View. */
public abstract class ViewTagIds {
    /**
     * View.setTag(int, Object) accepts only resource IDs as keys, so this value must be one.
     */
    public static int savedStateRegistryTag = 2131362480; // R.id.savedstate_view_tree_saved_state_registry_owner
}
