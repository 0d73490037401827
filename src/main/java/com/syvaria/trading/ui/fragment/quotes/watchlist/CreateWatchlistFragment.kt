/*
 * Screen for naming a new watchlist: Save is enabled only for a non-blank name, and saving hands
 * the name to CreateWatchlistViewModel. When the view model reports WatchlistCreated, handleEvent
 * builds SelectQuotesFragment from its class name, passes the new id under "watchlist id" and adds
 * it above this screen with bottom-to-top animations. While the view exists, the window's
 * soft-input mode is set to resize, and onDestroyView sets it back to adjust-nothing.
 */
package com.syvaria.trading.ui.fragment.quotes.watchlist

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import app.common.Direction
import app.lifecycle.collectWithLifecycle
import extensions.hideKeyboard
import app.lifecycle.onTextChanged2
import app.lifecycle.setThrottledClickListener
import app.lifecycle.showKeyboard
import core.AnimRes
import app.base.AppComponent
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseVmFragment
import com.syvaria.trading.databinding.FragmentCreateWatchlistBinding
import com.syvaria.trading.ui.fragment.quotes.SelectQuotesFragment

class CreateWatchlistFragment : BaseVmFragment<CreateWatchlistViewModel, FragmentCreateWatchlistBinding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resize lets the layout shrink above the keyboard while the name is typed; onDestroyView
        // undoes it, so the two calls must stay paired.
        activity?.window
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.setupViews()
        binding.nameInput.showKeyboard()

        // handleEvent receives each CreateWatchlistAction the view model emits, such as
        // WatchlistCreated after a save.
        viewModel.events.collectWithLifecycle(viewLifecycleOwner, block = ::handleEvent)
    }

    override fun onDestroyView() {
        activity?.window
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        super.onDestroyView()
    }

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
        // Whitespace-only input counts as blank, so "  " disables Save while " a " enables it.
        saveButton.isEnabled = text.isNotBlank()
    }

    private fun onSaveClicked() {
        saveWatchlist()
    }

    private fun saveWatchlist() {
        activity?.hideKeyboard()

        // The name is sent exactly as typed, without trimming, so surrounding spaces reach the
        // view model.
        val name = binding.nameInput.text.toString()
        viewModel.createWatchlist(name)
    }

    private fun handleEvent(action: CreateWatchlistAction) {
        when (action) {
            is CreateWatchlistAction.WatchlistCreated -> {
                val direction = Direction.BOTTOM_TO_TOP
                val arguments = arrayOf<Pair<String, Any?>>("watchlist id" to action.watchlistId)
                val containerId = AppComponent.instance.navigation.containerId
                val hostActivity = activity
                    ?: throw NoViewAttachedException("Activity is null ${javaClass.name}")
                val fragmentManager = hostActivity.supportFragmentManager
                val tag = SelectQuotesFragment::class.java.name
                fragmentManager.findFragmentByTag(tag)
                // The tag is the fully qualified class name, so the fragment factory can build the
                // screen from it, and the same string also tags the transaction and its back-stack
                // entry.
                val screen = fragmentManager.fragmentFactory.instantiate(hostActivity.classLoader, tag)
                screen.arguments = bundleOf(*arguments)
                val transaction = fragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                // direction is fixed to BOTTOM_TO_TOP above, so only the second branch runs; each
                // branch passes enter, exit, pop-enter and pop-exit animations in that order.
                when (direction) {
                    Direction.LEFT_TO_RIGHT -> transaction.setCustomAnimations(
                        AnimRes.leftToRightEnter,
                        AnimRes.leftToRightExit,
                        AnimRes.leftToRightPopEnter,
                        AnimRes.leftToRightPopExit,
                    )
                    Direction.BOTTOM_TO_TOP -> transaction.setCustomAnimations(
                        AnimRes.bottomToTopEnter,
                        AnimRes.bottomToTopExit,
                        AnimRes.bottomToTopPopEnter,
                        AnimRes.bottomToTopPopExit,
                    )
                }
                // add rather than replace keeps this create screen under the new one, and popping
                // the entry named by tag brings it back.
                transaction.add(containerId, screen, tag)
                transaction.addToBackStack(tag)
                transaction.commit()
            }
        }
    }
}
