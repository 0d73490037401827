/*
 * Checks the IME inset on every global layout of the window and reports only the changes, until
 * the owner's lifecycle is destroyed.
 */
package keyboard

import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Calls [call] with whether the soft keyboard shows, each time that changes, while [owner] lives.
 */
fun FragmentActivity.keyboardVisibilityFlow(owner: LifecycleOwner, call: (Boolean) -> Unit) {
    val root = window.decorView
    // Starts at false, so a hidden keyboard is not reported on the first layout, while one already
    // open is reported as true.
    var shown = false
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        // Without root insets, for example before the view is attached, the keyboard counts as
        // hidden.
        val visible = ViewCompat.getRootWindowInsets(root)?.isVisible(WindowInsetsCompat.Type.ime()) == true
        if (visible != shown) {
            shown = visible
            call(visible)
        }
    }
    root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    // The layout listener is removed when the owner is destroyed, ending the calls.
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    })
}
