/*
 * Lifecycle helpers: a non-null read of LiveData, an emit launched in a given scope, and a flow
 * collector that restarts whenever the owner re-enters the chosen state and drops stale values.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun <T> LiveData<T>.requireValue(): T {
    // Throws NullPointerException when no value has been set yet, so it fits only after a first
    // emission.
    return value!!
}

fun <T> MutableSharedFlow<T>.emitInScope(scope: CoroutineScope, value: T) {
    scope.launch { emit(value) }
}

fun <T> Flow<T>.collectWithLifecycle(
    owner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.CREATED,
    cancelAfterCollect: Boolean = false,
    block: (T) -> Unit
) {
    owner.lifecycleScope.launch {
        owner.lifecycle.repeatOnLifecycle(state) {
            // collectLatest cancels a block still running for an older value as soon as a newer
            // value arrives.
            this@collectWithLifecycle.collectLatest { value ->
                block(value)
                // Cancels the repeating scope once a value has been handled
                if (cancelAfterCollect) cancel()
            }
        }
    }
}
