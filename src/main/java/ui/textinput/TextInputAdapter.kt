/*
 * Connects a view to the system input method. Selection, extracted text, cursor anchor and restart
 * calls go to InputMethodManager for this view. Finishing and releasing the input connection go to
 * a separate helper built from the same view.
 */
package ui.textinput

import android.content.Context
import android.view.View
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputMethodManager
import compat.view.InputConnectionHelper

// Helper class that implements the TextInputService using the view's InputMethodManager.
internal class TextInputAdapter(
    private val view: View,
) : TextInputService {
    /**
     * Resolved on first use from the view's context. NONE skips locking, so the first access must
     * not race across threads.
     */
    private val inputMethodManager: InputMethodManager by lazy(LazyThreadSafetyMode.NONE) {
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Created eagerly with the view. finishInput and releaseInput depend only on this helper, not
     * on the input method manager.
     */
    private val inputConnectionHelper = InputConnectionHelper(view)

    override fun finishInput() {
        inputConnectionHelper.finish()
    }

    /**
     * Asks the manager whether this particular view is currently active for input.
     */
    override fun isInputActive() = inputMethodManager.isActive(view)

    override fun updateExtractedText2(token: Int, text: ExtractedText) {
        inputMethodManager.updateExtractedText(view, token, text)
    }

    override fun updateSelection2(
        selectionStart: Int,
        selectionEnd: Int,
        compositionStart: Int,
        compositionEnd: Int
    ) {
        inputMethodManager.updateSelection(
            view,
            selectionStart,
            selectionEnd,
            compositionStart,
            compositionEnd
        )
    }

    /**
     * Makes the input method restart its input session for this view.
     */
    override fun restartInput2() {
        inputMethodManager.restartInput(view)
    }

    override fun updateCursorAnchorInfo2(cursorAnchorInfo: CursorAnchorInfo) {
        inputMethodManager.updateCursorAnchorInfo(view, cursorAnchorInfo)
    }

    override fun releaseInput() {
        inputConnectionHelper.release()
    }
}
