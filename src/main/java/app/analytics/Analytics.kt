package app.analytics

import android.os.Bundle

object Analytics {
    /** The bundle of a fragment result whose key alone is the message. */
    fun resultBundle(): Bundle = Bundle()
}
