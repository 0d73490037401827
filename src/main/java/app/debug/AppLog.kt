package app.debug

import android.util.Log

/**
 * Debug log on Logcat. The message is built only when it is written.
 */
object AppLog {
    fun log(error: Throwable? = null, tag: String? = null, message: () -> String) {
        Log.d(tag ?: "AppLog", message(), error)
    }
}
