/*
 * Shows a one-button notice with an icon and an optional message read from arguments. The button
 * posts an empty result bundle under the request key taken from the "selected option" argument,
 * then cancels the dialog.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.base.BaseBindingDialogFragment
import app.lifecycle.setThrottledClickListener
import com.syvaria.trading.databinding.InfoDialogViewBinding

class InfoDialogFragment : BaseBindingDialogFragment<InfoDialogViewBinding>() {

    /**
     * Lazy, so arguments are first read on the click; a missing argument gives an empty key.
     */
    private val requestKey by lazy { readSelectedOption() }

    private fun acceptAndDismiss() {
        activity?.supportFragmentManager?.setFragmentResult(
            requestKey,
            bundleOf(),
        )
        dialog?.cancel()
    }

    private fun setupAcceptButton() = with(binding) {
        confirmButton.setThrottledClickListener { acceptAndDismiss() }
    }

    private fun readSelectedOption() =
        arguments?.getString("selected option").orEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFullScreen(false)
        val icon: Int = arguments?.getInt("confirm icon") ?: 0
        // the title is read but not shown
        arguments?.getString("confirm title")
        // The true default applies only when arguments is null; a bundle without the key gives
        // false from getBoolean.
        val isCancelable: Boolean = arguments?.getBoolean("cancelable key") ?: true
        var messageText: String? = arguments?.getString("confirm message")

        with(binding) {
            // The binding. prefix is needed because the local messageText shadows the view
            // property inside with(binding).
            binding.messageText.visibility = if(messageText == null) View.GONE else View.VISIBLE
            dialog?.setCancelable(isCancelable)
            binding.messageText.text = messageText
            actionIcon.setImageResource(icon)
            setupAcceptButton()
        }
    }
}
