package screen

/** A tab screen told when its visibility may have changed (tab switch, screen added on top). */
interface VisibilityAware {
    fun onVisibilityChanged()
}
