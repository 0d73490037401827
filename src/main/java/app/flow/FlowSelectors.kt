/*
 * Runs two pointer-input loops concurrently on one PointerInputScope and sends both to the same
 * EventCallback: one reports each raw press and release, the other reports drag start, end, cancel
 * and movement. Both are launched undispatched, so each starts reading input right away.
 * coroutineScope suspends until both loops finish or are cancelled.
 */
package app.flow

import X.K_2
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun runWithScope(pointerScope: PointerInputScope, callback: EventCallback) {
    coroutineScope {
        launch(start = CoroutineStart.UNDISPATCHED) {
            collectLoop(pointerScope, callback)
        }
        launch(start = CoroutineStart.UNDISPATCHED) {
            selectEvents(pointerScope, callback)
        }
    }
}

private suspend fun selectEvents(pointerScope: PointerInputScope, callback: EventCallback) {
    // The positional lambdas map to onDragStart, onDragEnd, onDragCancel and onDrag in that order,
    // so onStarted runs when a drag ends and calls onStop.
    pointerScope.detectDragGestures(
        { offset -> onAvailable(callback, offset) },
        { onStarted(callback) },
        { onCancelled(callback) },
        { change, offset -> onEventSuccess(callback, change, offset) }
    )
}

private fun onAvailable(callback: EventCallback, offset: Offset) {
    callback.onStart(offset, K_2.a_5.l())
}

private fun onStarted(callback: EventCallback) {
    callback.onStop()
}

private fun onCancelled(callback: EventCallback) {
    callback.onCancel()
}

private fun onEventSuccess(callback: EventCallback, change: PointerInputChange, offset: Offset) {
    // The offset here is the drag amount for this event, not an absolute position.
    callback.onDrag(offset)
}

// Reports the first down, then waits until that pointer is no longer pressed.
private suspend fun collectLoop(pointerScope: PointerInputScope, callback: EventCallback) {
    pointerScope.awaitEachGesture {
        // requireUnconsumed = false lets the down be reported even when another handler, such as
        // the drag detector, has already consumed it.
        val down = awaitFirstDown(requireUnconsumed = false)
        callback.onDown(down.position)
        var result = awaitPointerEvent()
        while (true) {
            val list = result.changes
            // Only the first pointer's release or disappearance ends the wait. With two fingers
            // down, lifting the second one still finds a match, so the loop keeps waiting.
            val match = list.firstOrNull(predicate = { it.id == down.id && it.pressed })
            if (match == null) {
                callback.onUp()
                break
            }
            result = awaitPointerEvent()
        }
    }
}
