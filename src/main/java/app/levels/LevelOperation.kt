package app.levels

/** The one levels operation that may run at a time; the screen shows its spinner where it applies. */
sealed class LevelOperation {
    /** An operation on one level (delete, mark consumed), shown in that level's row. */
    data class Item(val id: String) : LevelOperation()

    /** Removing every level of the History tab. */
    data object ClearHistory : LevelOperation()

    /** Deleting the levels picked in selection mode. */
    data object DeleteSelected : LevelOperation()
}
