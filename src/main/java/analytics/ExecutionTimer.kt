package analytics

import android.os.SystemClock

/** Times a block of work; the last duration is kept in [lastMillis]. */
class ExecutionTimer {

    var lastMillis: Long = 0L
        private set

    fun <T> measure(block: () -> T): T {
        val start = SystemClock.elapsedRealtime()
        try {
            return block()
        } finally {
            lastMillis = SystemClock.elapsedRealtime() - start
        }
    }
}
