/*
 * Waits five seconds, then sets the given visibility state to false.
 */
package app.ui.orderbook

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetAfterDelay(visible: MutableState<Boolean>) {
    delay(5_000L)
    visible.value = false
}
