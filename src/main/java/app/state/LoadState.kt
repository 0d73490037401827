package app.state

/** A value being loaded: still loading, or failed with [error]; neither means it is there. */
data class LoadState(
    val isLoading: Boolean = false,
    val error: Exception? = null,
)
