/*
 * Screen for renaming an existing watchlist with the create layout: the watchlist passed under
 * "watchlist to edit" pre-fills the name, and Save is enabled only for a non-blank name. Saving
 * sends the watchlist id and the typed name to EditWatchlistViewModel, and its Edited event closes
 * the screen. While the view exists, the soft-input mode is set to resize, and onDestroyView
 * resets it to adjust-nothing.
 */
package com.syvaria.trading.ui.fragment.quotes.watchlist

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import alerts.presentation.WatchListItemUi
import androidx.core.os.BundleCompat
import app.lifecycle.collectWithLifecycle
import extensions.hideKeyboard
import app.lifecycle.onTextChanged2
import app.lifecycle.setThrottledClickListener
import app.lifecycle.showKeyboard
import app.watchlist.EditWatchlistEvent
import app.watchlist.EditWatchlistViewModel
import com.core.presentation.BaseVmFragment
import com.syvaria.trading.databinding.FragmentCreateWatchlistBinding

class EditWatchlistFragment : BaseVmFragment<EditWatchlistViewModel, FragmentCreateWatchlistBinding>() {

    /**
     * Read once, on first use; requireArguments throws if the fragment has no arguments, while a
     * missing entry gives null.
     */
    private val watchlistArg by lazy { loadWatchlistArgument() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs before setupViews attaches the text listener, so that listener does not pass
        // the pre-filled name to updateSaveEnabled.
        watchlist?.let { binding.nameInput.setText(it.name) }

        activity?.window
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.nameInput.requestFocus()
        binding.setupViews()
        binding.nameInput.showKeyboard()

        viewModel.events.collectWithLifecycle(viewLifecycleOwner, block = ::handleEvent)
    }

    override fun onDestroyView() {
        activity?.window
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        super.onDestroyView()
    }

    private fun loadWatchlistArgument(): WatchListItemUi? {
        return BundleCompat.getParcelable(requireArguments(), "watchlist to edit", WatchListItemUi::class.java)
    }

    private val watchlist: WatchListItemUi?
        get() = watchlistArg

    private fun FragmentCreateWatchlistBinding.setupViews() {
        actionBar.setBackClickListener {
            navigateBack()
        }

        nameInput.onTextChanged2 { updateSaveEnabled(it) }
        saveButton.setThrottledClickListener {
            onSaveClicked()
        }
    }

    private fun navigateBack() {
        popBackStack()
    }

    private fun FragmentCreateWatchlistBinding.updateSaveEnabled(text: String) {
        saveButton.isEnabled = text.isNotBlank()
    }

    private fun onSaveClicked() {
        saveWatchlist()
    }

    private fun saveWatchlist() {
        activity?.hideKeyboard()

        val name = binding.nameInput.text.toString()

        // Without a watchlist argument or id, Save only hides the keyboard and sends nothing.
        watchlist?.id?.let { currentId ->
            viewModel.editWatchlist(currentId, name)
        }
    }

    private fun handleEvent(event: EditWatchlistEvent) {
        when (event) {
            // A finished edit leaves through dispatchBackPressed, while the action-bar back arrow
            // uses popBackStack.
            EditWatchlistEvent.Edited -> dispatchBackPressed()
        }
    }
}
