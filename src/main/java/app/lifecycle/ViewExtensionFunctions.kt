package app.lifecycle

import android.view.View

/*
 * The Kotlin form of the helpers in ViewExtensionsKt, so that Kotlin code calls them as extensions.
 */

fun View.setThrottledClickListener(function: () -> Unit): View =
    ViewExtensionsKt.setThrottledClickListener(this, function)

fun View.viewDpToPx(dp: Int): Float = ViewExtensionsKt.viewDpToPx(this, dp).toFloat()
