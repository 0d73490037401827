package common

/** A tab or page that loads its data again when it is shown again or its accounts change. */
interface Refreshable {
    fun refresh()
}
