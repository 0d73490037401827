/*
 * Runs the given suspending block once in the caller's coroutine.
 */
package app.ui.orderbook

internal suspend fun runBlock(block: suspend () -> Unit) {
    block()
}
