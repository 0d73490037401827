package app.flow.filter

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay

/** Sends a tick every 30 seconds. */
private suspend fun SendChannel<Unit>.periodicTickJob() {
    while (true) {
        delay(30_000L)
        // A tick the channel cannot accept right now is dropped rather than waited for.
        trySend(Unit)
    }
}
