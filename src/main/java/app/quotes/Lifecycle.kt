package app.quotes

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Ties market and account streams to the app being in the foreground: a bound flow runs while the
 * process is started and is cancelled (and restarted on return) while it is in the background.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class Lifecycle(
    private val owner: LifecycleOwner = ProcessLifecycleOwner.get(),
) {
    /** Off between [stop] and [start] (the session ended): bound flows stop even in the foreground. */
    private val started = MutableStateFlow(true)

    private val active: Flow<Boolean> = owner.lifecycle.currentStateFlow
        .map { it.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED) }
        .combine(started) { foreground, on -> foreground && on }
        .distinctUntilChanged()

    /** Lets bound flows run again (while the app is in the foreground). */
    fun start() {
        started.value = true
    }

    /** Stops every bound flow, then runs [onStopped] (e.g. to disconnect the sockets they used). */
    suspend fun stop(onStopped: suspend () -> Unit) {
        started.value = false
        onStopped()
    }

    /** Runs [block]'s flow while the app is in the foreground; nothing is emitted in the background. */
    fun <T> bind(block: () -> Flow<T>): Flow<T> = withFallback(emptyFlow(), block)

    /** QuoteStore's name for [bind]. */
    fun <T> flowWhileStarted(block: () -> Flow<T>): Flow<T> = bind(block)

    /** Runs [block]'s flow while the app is in the foreground and [fallback] while it is not. */
    fun <T> withFallback(fallback: Flow<T>, block: () -> Flow<T>): Flow<T> =
        active.flatMapLatest { isActive -> if (isActive) block() else fallback }

    /** Like [withFallback]: [initial] stands in while the app is in the background. */
    fun <T> cached(initial: Flow<T>, block: () -> Flow<T>): Flow<T> = withFallback(initial, block)
}
