package app.levels

/** The outcome of a price-level request made through [retry]. */
sealed class LevelsResult {
    /** The request went through. */
    object Idle : LevelsResult()

    /** The request failed for a reason that trying again can mend (limits, sync). */
    data class Failed(val error: Exception) : LevelsResult()

    /** The request failed for good. */
    data class Rejected(val error: Exception) : LevelsResult()
}
