/*
 * Shows a prompt whose title and first-button text come from arguments and posts the choice as a
 * Boolean under one fixed request key to the activity's fragment manager. The first button posts
 * true, while the second button or a cancel posts false, and each button dismisses afterwards.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.base.BaseBindingDialogFragment
import app.lifecycle.setThrottledClickListener
import com.syvaria.trading.databinding.ConfirmDialogViewBinding

class ConfirmDialogFragment : BaseBindingDialogFragment<ConfirmDialogViewBinding>() {

    private val requestKey by lazy { readSelectedOption() }

    private fun confirm() {
        sendResult(true)
        dismiss()
    }

    private fun cancel() {
        sendResult(false)
        dismiss()
    }

    private fun setupButtons() = with(binding) {
        secondButton.setThrottledClickListener { cancel() }
        firstButton.setThrottledClickListener { confirm() }
    }

    private fun readSelectedOption() =
        arguments?.getString("selected option").orEmpty()

    /**
     * If the fragment is detached, activity is null and no result is sent, so listeners must be
     * registered on the activity's manager.
     */
    private fun sendResult(isConfirmed: Boolean) {
        activity?.supportFragmentManager?.setFragmentResult(
            "confirm dialog req",
            bundleOf("confirm dialog bundle" to isConfirmed),
        )
    }

    /**
     * Covers back press and outside touch; dismiss() does not go through onCancel, so a button
     * press sends only one result.
     */
    override fun onCancel(dialog: DialogInterface) {
        sendResult(false)
        super.onCancel(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFullScreen(false)
        isCancelable = arguments?.getBoolean("cancelable key") ?: true
        val buttonText: String? = arguments?.getString("confirm dialog button text")
        var title: String? = arguments?.getString("confirm message")
        binding.titleText.text = title
        binding.firstButton.text = buttonText
        setupButtons()
    }
}
