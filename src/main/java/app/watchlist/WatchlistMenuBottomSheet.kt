/*
 * Shows the watchlists in a bottom sheet and sends each user action to the right place. Lists from
 * WatchlistsViewModel's shared flow feed a WatchlistAdapter. A text action on a row returns that
 * watchlist's id to the opener as a fragment result. A row click opens an anchor menu that either
 * deletes through the view model or opens the edit screen. The create and edit screens are added
 * over the activity's navigation container by navigateTo, and cancelling the dialog sends its own
 * empty result.
 */
package app.watchlist

import alerts.presentation.WatchListItemUi
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.common.Direction
import app.dialog.AnchorMenu
import app.dialog.AnchorWindowItem
import app.lifecycle.collectWithLifecycle
import core.AnimRes
import app.base.AppComponent
import app.resources2.ChartDrawables
import app.resources2.ResourceIds
import app.ui.ItemActionListener
import com.core.navigation.NoViewAttachedException
import sheet.BaseBottomSheet
import com.syvaria.trading.adapter.WatchlistAdapter
import com.syvaria.trading.databinding.WatchListBottomSheetBinding
import com.syvaria.trading.ui.fragment.quotes.watchlist.CreateWatchlistFragment
import com.syvaria.trading.ui.fragment.quotes.watchlist.EditWatchlistFragment

class WatchlistMenuBottomSheet : BaseBottomSheet<WatchlistsViewModel, WatchListBottomSheetBinding>(), ItemActionListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeImage.setOnClickListener(::onCancelClicked)
        // Tapping the handle image opens the create screen, not the close action.
        binding.handleImage.setOnClickListener(::onCreateClicked)
        // If the dialog is null no cancel listener is set, so no cancel result is sent.
        dialog?.setOnCancelListener(::onSheetCanceled)

        val adapter = WatchlistAdapter(this)
        binding.watchListRecycler.adapter = adapter
        // watchlists replays nothing, so the sheet only gets lists emitted after this collection
        // starts; each one replaces the adapter's contents.
        viewModel.watchlists.collectWithLifecycle(viewLifecycleOwner) { submitWatchlists(adapter, it) }
    }

    override fun onItemClick(view: View, item: WatchListItemUi): Boolean {
        val items = arrayOf(
            AnchorWindowItem(ResourceIds.editWatchlist, ChartDrawables.icEdit, METHOD_EDIT_WATCHLIST, false),
            AnchorWindowItem(ResourceIds.deleteWatchlist, ChartDrawables.icDelete, METHOD_DELETE_WATCHLIST, true)
        )
        AnchorMenu.showAnchorMenu(view, items) {
            handleMenuAction(item, it)
        }
        return true
    }

    override fun onTextAction(itemId: String) {
        // The request key is read from this sheet's arguments, so whoever opened the sheet chooses
        // which result listener gets the selected id.
        setFragmentResult(
            arguments?.getString(BUNDLE_KEY) ?: "",
            bundleOf("selected watchlist bundle" to itemId)
        )
        popBackStack()
    }

    private fun handleMenuAction(item: WatchListItemUi, menuItem: AnchorWindowItem) {
        // The ids compared here are the constants passed when the menu was built in onItemClick;
        // any other id does nothing.
        when (menuItem.itemId) {
            METHOD_DELETE_WATCHLIST -> viewModel.deleteWatchlist(item.id)

            METHOD_EDIT_WATCHLIST -> {
                navigateTo(
                    EditWatchlistFragment::class.java,
                    Direction.BOTTOM_TO_TOP,
                    WATCHLIST_TO_EDIT_BUNDLE_KEY to item
                )

                // The edit screen is committed before this sheet is popped, while the sheet still
                // has an activity to navigate from.
                popBackStack()
            }
        }
    }

    // Adds the fragment on top of the activity's navigation container and puts it on the back stack
    private fun navigateTo(fragmentClass: Class<out Fragment>, direction: Direction, vararg args: Pair<String, Any?>) {
        val containerId = AppComponent.instance.navigation.containerId
        val fragmentActivity = activity
            ?: throw NoViewAttachedException("Activity is null " + javaClass.name)
        val fragmentManager = fragmentActivity.supportFragmentManager
        val tag = fragmentClass.name
        fragmentManager.findFragmentByTag(tag)
        // Instantiated from the class name through the fragment factory, so each call builds a new
        // instance; the arguments must then be set before commit.
        val fragment = fragmentManager.fragmentFactory.instantiate(fragmentActivity.classLoader, tag)
        fragment.arguments = bundleOf(*args)
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        when (direction) {
            Direction.LEFT_TO_RIGHT -> transaction.setCustomAnimations(
                AnimRes.leftToRightEnter,
                AnimRes.leftToRightExit,
                AnimRes.leftToRightPopEnter,
                AnimRes.leftToRightPopExit
            )

            // Each Direction maps to four animations: enter, exit, pop enter and pop exit, which
            // play again in reverse when back is pressed.
            Direction.BOTTOM_TO_TOP -> transaction.setCustomAnimations(
                AnimRes.bottomToTopEnter,
                AnimRes.bottomToTopExit,
                AnimRes.bottomToTopPopEnter,
                AnimRes.bottomToTopPopExit
            )
        }
        // add rather than replace keeps whatever is already in the container beneath the new
        // screen.
        transaction.add(containerId, fragment, tag)
        // The back stack entry is named by the class name, the same string as the fragment tag.
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    private fun onCancelClicked(v: View) {
        popBackStack()
    }

    private fun onCreateClicked(v: View) {
        popBackStack()
        // Unlike the edit path, the sheet is popped before navigating here.
        navigateTo(CreateWatchlistFragment::class.java, Direction.BOTTOM_TO_TOP)
    }

    private fun onSheetCanceled(di: DialogInterface) {
        // An empty bundle under a fixed key tells the opener the sheet was dismissed without
        // choosing a watchlist.
        setFragmentResult(SHEET_CANCELED_BUNDLE_KEY, bundleOf())
    }

    private fun submitWatchlists(adapter: WatchlistAdapter, list: List<WatchListItemUi>) {
        adapter.submitList(list)
    }

    companion object {
        private const val BUNDLE_KEY = "req key bundle"
        private const val WATCHLIST_TO_EDIT_BUNDLE_KEY = "watchlist to edit"
        private const val SHEET_CANCELED_BUNDLE_KEY = "sheet canceled"
        private const val METHOD_EDIT_WATCHLIST = "edit menu item"
        private const val METHOD_DELETE_WATCHLIST = "delete menu item"
    }
}
