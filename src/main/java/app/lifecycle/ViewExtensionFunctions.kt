/*
 * Every function here passes its receiver, then its own arguments in the same order, to the helper
 * of the same name on ViewExtensionsKt. Only two of them add anything of their own.
 */
package app.lifecycle

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.core.loading_view.LoadingView
import com.core.presentation.ViewState

/*
 * The Kotlin form of the helpers in ViewExtensionsKt, so that Kotlin code calls them as extensions.
 */

fun View.setThrottledClickListener(function: () -> Unit): View =
    ViewExtensionsKt.setThrottledClickListener(this, function)

/**
 * The helper's result is turned into a Float with toFloat. fragmentDpToPx below returns the
 * helper's Int unchanged.
 */
fun View.viewDpToPx(dp: Int): Float = ViewExtensionsKt.viewDpToPx(this, dp).toFloat()

fun ViewState.applyLoadingState(loadingView: LoadingView) = ViewExtensionsKt.applyLoadingState(this, loadingView)

fun EditText.onTextChanged2(call: (String) -> Unit) = ViewExtensionsKt.onTextChanged2(this, call)

/**
 * Kotlin callers that omit length get 6, and that value is passed on explicitly to the helper.
 */
fun EditText.onTextLengthReached(length: Int = 6, body: (String) -> Unit) =
    ViewExtensionsKt.onTextLengthReached(this, length, body)

fun TextView.setClickableText(textValue: String, textColor: Int, start: Int, end: Int, call: () -> Unit) =
    ViewExtensionsKt.setClickableText(this, textValue, textColor, start, end, call)

fun View.getWindowHeight(): Int = ViewExtensionsKt.getWindowHeight(this)

fun ViewPager2.onPageSelected(call: (Int) -> Unit) = ViewExtensionsKt.onPageSelected(this, call)

fun Fragment.fragmentDpToPx(dp: Int): Int = ViewExtensionsKt.fragmentDpToPx(this, dp)

fun EditText.showKeyboard() = ViewExtensionsKt.showKeyboard(this)
