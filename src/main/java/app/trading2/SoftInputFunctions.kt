package app.trading2

import androidx.fragment.app.Fragment

/** The Kotlin form of FragmentSoftInputKt.keepSoftInputResize. */
fun Fragment.keepSoftInputResize() = FragmentSoftInputKt.keepSoftInputResize(this)
