package extensions

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Hides the soft keyboard and clears the focus; without an insets controller only the focus goes. */
fun Activity.hideKeyboard() {
    ViewCompat.getWindowInsetsController(window.decorView)?.hide(WindowInsetsCompat.Type.ime())
    currentFocus?.clearFocus()
}
