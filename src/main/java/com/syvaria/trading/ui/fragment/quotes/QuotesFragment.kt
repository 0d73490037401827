/*
 * Hosts the quotes screen as Compose UI inside a fragment and routes its user actions to
 * QuotesViewModel, to an AccountViewModel or to navigation. Screen state flows from the view model
 * into QuotesScreen. Callbacks in QuotesScreenActions either call the view model directly or open
 * screens and sheets through openScreen and showSheet. Account steps from AccountViewModel are
 * shown as sheets or dialogs in handleAction, and child sheet results come back through
 * onFragmentResult. Screen visibility is recomputed from lifecycle, hidden state and the
 * activity's fragments, then pushed to the view model with setVisible.
 */
package com.syvaria.trading.ui.fragment.quotes

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Direction
import app.dialog.showConfirmDialogForFragment
import app.dialog.showErrorDialogForFragment
import app.lifecycle.collectWithLifecycle
import extensions.hideKeyboard
import app.resources2.ResourceIds
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.WatchListMappers
import app.ui.orderbook.AccountStep
import app.ui.orderbook.AccountViewModel
import app.ui.orderbook.TradingDashboardFragment
import app.watchlist.WatchlistMenuBottomSheet
import app.quotes2.QuoteRowModel
import app.quotes2.QuotesScreenActions
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseVmFragment
import com.core.presentation.FragmentResultListener as CoreFragmentResultListener
import app.trading.WatchList
import app.trading.SymbolFilter
import com.syvaria.trading.databinding.FragmentQuotesBinding
import com.syvaria.trading.ui.fragment.quotes.watchlist.CreateWatchlistFragment
import com.syvaria.trading.ui.fragment.quotes.watchlist.EditWatchlistFragment
import core.AnimRes
import app.base.AppComponent
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import picker.AccountPickerBottomSheet
import screen.VisibilityAware
import androidx.fragment.app.DialogFragment

/**
 * Implements CoreFragmentResultListener so that results from the account picker and the watchlist
 * sheets all reach the single onFragmentResult handler.
 */
class QuotesFragment : BaseVmFragment<QuotesViewModel, FragmentQuotesBinding>(),
    VisibilityAware, CoreFragmentResultListener {
    private val analytics by inject<AnalyticsTracker>()
    private val watchlists by viewModel<AccountViewModel>()
    /**
     * Recomputes visibility whenever the activity back stack changes, for example when openScreen
     * pushes a screen over this one or that screen is popped.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener { updateVisibility() }
    /**
     * Registered non-recursively on the activity's manager, so only fragments added directly to
     * that manager trigger these callbacks.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            updateVisibility()
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            // Posted so the check runs on a later main-thread pass rather than while the other
            // fragment's view is still being torn down.
            view?.post { updateVisibility() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the base class's onViewCreated runs.
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)

        binding.root.fitsSystemWindows = false
        // Applies to the whole activity window, not only this fragment: the window neither resizes
        // nor pans when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Both registrations are on the activity's manager and outlive this view, so onDestroyView
        // removes them.
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(backStackListener)
        requireActivity().supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)

        // Ties disposal of the composition to the view lifecycle, so hiding the fragment or
        // detaching the view does not drop Compose state early.
        binding.root.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        binding.root.setContent {
            val state = viewModel.screenState.collectAsStateWithLifecycle().value
            val watchlistId = state.watchlist?.id
            // Keyed on the watchlist id because the remove action below captures it. Without the
            // key, removals would keep using the id from the first composition.
            val actions = remember(watchlistId) {
                QuotesScreenActions(
                    viewModel::setQuery,
                    viewModel::setDefaultWatchList,
                    { openCreateWatchlist() },
                    ::openSelectQuotes,
                    ::openRenameWatchlist,
                    viewModel::deleteWatchList,
                    viewModel::toggleExpanded,
                    viewModel::toggleGrouping,
                    viewModel::openFilterDraft,
                    viewModel::toggleSort,
                    viewModel::cycleMarket,
                    viewModel::setExpanded,
                    ::onQuoteRowClick,
                    viewModel::startSelection,
                    { item: QuoteRowModel ->
                        viewModel.selectOnly(item.quoteSymbol)
                        // The symbol is recorded before the picker opens. The picker's "watchlist
                        // selected" result then adds that symbol through addSymbols.
                        openWatchlistPicker()
                    },
                    { item: QuoteRowModel ->
                        viewModel.removeSymbol(item.quoteSymbol, watchlistId)
                    },
                    viewModel::exitSelection,
                    ::openWatchlistPicker,
                    { viewModel.removeMultipleSymbolsFromWatchListUse() },
                    viewModel::setChartInterval,
                    ::openTrading,
                    viewModel::refreshChart,
                    viewModel::refresh,
                    viewModel::applyFiltersFromSheet,
                    viewModel::applyDefaultFilters,
                    viewModel::clearFilterDraft,
                )
            }
            QuotesScreen(
                state,
                { viewModel.chartState.collectAsStateWithLifecycle().value },
                actions,
                viewModel.colorScheme.collectAsStateWithLifecycle().value,
                viewModel.showChartGrid.collectAsStateWithLifecycle().value
            )
        }
        // Collected while STARTED. Each non-null step is first rendered by handleAction and then
        // handed back to dispatch; null steps are skipped.
        watchlists.uiStateFlow.collectWithLifecycle(
            viewLifecycleOwner,
            state = Lifecycle.State.STARTED
        ) { step ->
            if (step != null) {
                handleAction(step)
                watchlists.dispatch(step)
            }
        }
        // Registered on the child manager because showSheet shows the account picker there; bound
        // to the view lifecycle so it is dropped with the view.
        childFragmentManager.setFragmentResultListener(
            "account selected req key",
            viewLifecycleOwner
        ) { key, result -> onFragmentResult(key, result) }

        // Error messages are shown only while the fragment is resumed.
        viewModel.events.collectWithLifecycle(
            viewLifecycleOwner,
            state = Lifecycle.State.RESUMED
        ) { message ->
            showErrorDialogForFragment(message)
        }

        // Any account event is broadcast to the parent manager under three result keys with empty
        // bundles; only the key matters to listeners.
        watchlists.events.collectWithLifecycle(
            viewLifecycleOwner,
            state = Lifecycle.State.RESUMED
        ) {
            parentFragmentManager.setFragmentResult("accounts changed key", bundleOf())
            parentFragmentManager.setFragmentResult("order accounts changed key", bundleOf())
            parentFragmentManager.setFragmentResult("navigation accounts changed key", bundleOf())
        }
    }

    override fun onVisibilityChanged() {
        updateVisibility()
    }

    override fun onDestroyView() {
        // Marks the screen invisible before the listeners that would recompute visibility are
        // removed.
        viewModel.setVisible(false)

        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(
            fragmentCallbacks
        )

        super.onDestroyView()
    }

    override fun onPause() {
        // onPause always reports invisible; onResume recomputes the real value through
        // updateVisibility.
        viewModel.setVisible(false)
        activity?.hideKeyboard()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        updateVisibility()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, the keyboard is closed and any pending account selection is cleared so a
        // later symbol tap starts a fresh flow.
        if (isAdded) {
            if (hidden) {
                activity?.hideKeyboard()
                watchlists.clearSelection()
            }
            if (view != null) updateVisibility()
        }
    }

    /**
     * With no selection active and charts disabled, a tap opens trading directly; in every other
     * case the view model handles the tap.
     */
    private fun onQuoteRowClick(item: QuoteRowModel) {
        val state = viewModel.screenState.value
        if (!state.selectionActive && !state.settings.chartEnabled) {
            openTrading(item)
            return
        }
        viewModel.onSymbolClicked(item)
    }

    private fun openTrading(item: QuoteRowModel) {
        // Ignored while selection mode is active. selectSymbol starts the account flow, whose
        // steps return through uiStateFlow to handleAction.
        if (viewModel.screenState.value.selectionActive) return
        activity?.hideKeyboard()
        watchlists.selectSymbol(item.quote.symbol, item.market, item.exchange)
    }

    private fun updateVisibility() {
        if (!isAdded || view == null) return
        // Topmost ancestor of this fragment (itself when it has no parent).
        val root = generateSequence<Fragment>(this) { it.parentFragment }.last()
        // The last fragment in the activity's manager that is added, not hidden and has a view,
        // which is the most recently added screen on top.
        val top = activity?.supportFragmentManager?.fragments
            ?.lastOrNull { it.isAdded && !it.isHidden && it.view != null }

        // Example: after openScreen adds TradingDashboardFragment, top is that fragment, so top
        // !== root and the result is false; after a pop the back stack listener finds root on top
        // again.
        viewModel.setVisible(isResumed && !isHidden && !root.isHidden && top === root)
    }

    private fun openCreateWatchlist() {
        activity?.hideKeyboard()
        // Reported invisible right away, since the new screen will cover this one before the
        // listeners run.
        viewModel.setVisible(false)
        openScreen(CreateWatchlistFragment::class.java.name, Direction.BOTTOM_TO_TOP)
    }

    private fun openRenameWatchlist(list: WatchList) {
        // Lists whose filter is AllSymbols cannot be renamed, so the call returns silently.
        if (list.filter is SymbolFilter.AllSymbols) return
        activity?.hideKeyboard()
        viewModel.setVisible(false)
        openScreen(
            EditWatchlistFragment::class.java.name,
            Direction.BOTTOM_TO_TOP,
            "watchlist to edit" to WatchListMappers.toOrderRow(list)
        )
    }

    private fun openSelectQuotes(id: String) {
        activity?.hideKeyboard()
        viewModel.setVisible(false)
        openScreen(SelectQuotesFragment::class.java.name, Direction.BOTTOM_TO_TOP, "watchlist id" to id)
    }

    private fun openWatchlistPicker() {
        activity?.hideKeyboard()
        showSheet(
            WatchlistMenuBottomSheet::class.java.name,
            "req key bundle" to "watchlist selected"
        )
        // Listens for both keys on the child manager with this fragment as lifecycle owner;
        // registering again for the same key replaces the earlier listener, so reopening the
        // picker does not stack handlers.
        arrayOf("watchlist selected", "sheet canceled").forEach {
            childFragmentManager.setFragmentResultListener(
                it,
                this,
                FragmentResultListener { key, bundle ->
                    (this@QuotesFragment as? CoreFragmentResultListener)?.onFragmentResult(key, bundle)
                }
            )
        }
    }

    /** Adds the named fragment to the activity's navigation container and back stack. */
    private fun openScreen(name: String, direction: Direction, vararg args: Pair<String, Any?>) {
        // The target container comes from the app-wide navigation component, not from this
        // fragment's layout.
        val containerId = AppComponent.instance.navigation.containerId
        // Fails fast with NoViewAttachedException when the fragment is detached.
        val activity = activity ?: throw NoViewAttachedException("Activity is null ${javaClass.name}")
        val fragmentManager = activity.supportFragmentManager
        fragmentManager.findFragmentByTag(name)
        val fragment = fragmentManager.fragmentFactory.instantiate(activity.classLoader, name)
        // bundleOf throws IllegalArgumentException for value types a Bundle cannot hold.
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

            Direction.BOTTOM_TO_TOP -> transaction.setCustomAnimations(
                AnimRes.bottomToTopEnter,
                AnimRes.bottomToTopExit,
                AnimRes.bottomToTopPopEnter,
                AnimRes.bottomToTopPopExit
            )
        }
        // Added rather than replaced, so this fragment stays underneath; popping the entry named
        // after the class restores it and fires backStackListener.
        transaction.add(containerId, fragment, name)
        transaction.addToBackStack(name)
        transaction.commit()
    }

    /** Shows the named bottom sheet in the child fragment manager. */
    private fun showSheet(name: String, vararg args: Pair<String, Any?>) {
        if (activity == null) {
            throw NoViewAttachedException("Activity is null ${javaClass.name}")
        }
        val fragmentManager = childFragmentManager
        fragmentManager.findFragmentByTag(name)
        // The sheet is created through the child manager's fragment factory, so it is owned by
        // this fragment.
        val sheet = fragmentManager.fragmentFactory.instantiate(context!!.classLoader, name)
        sheet.arguments = bundleOf(*args)
        // Only dialog fragments are opened.
        if (sheet is DialogFragment) {
            sheet.show(fragmentManager, name)
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "account selected req key" -> {
                // Both values may be null if the picker left them out; the view model receives
                // them as they are.
                watchlists.activateBySymbol(
                    result.getString("selected account"),
                    result.getString("selected account request id")
                )
            }

            "watchlist selected" -> {
                // A result without a watchlist id is ignored.
                val name = result.getString("selected watchlist bundle") ?: return
                // Adds the symbols recorded earlier by selectOnly or selection mode to the chosen
                // watchlist.
                viewModel.addSymbols(name)
            }

            "sheet canceled" -> {
                if (!viewModel.screenState.value.selectionActive) {
                    viewModel.exitSelection()
                }
            }

            else -> Unit
        }
    }

    /**
     * Maps each account step to UI. Error-like steps clear the pending selection by request id
     * before showing their dialog.
     */
    private fun handleAction(action: AccountStep) {
        when (action) {
            is AccountStep.SelectAccount -> {
                // The picker gets the accounts and the request id; its choice returns under
                // "account selected req key" to onFragmentResult.
                showSheet(
                    AccountPickerBottomSheet::class.java.name,
                    "accounts bundle key" to action.accounts,
                    "account picker request id" to action.requestId
                )
            }

            is AccountStep.Error -> {
                watchlists.clearSelection(action.requestId)
                showErrorDialogForFragment(
                    action.message ?: getString(ResourceIds.some_went_wrong)
                )
            }

            is AccountStep.ActivateAccount -> {
                // Cancelling clears the selection; confirming activates the account with the same
                // request id so the flow can continue.
                showConfirmDialogForFragment(
                    getString(
                        ResourceIds.new_account_wanna_link_text,
                        action.displayName
                    ),
                    canceled = { watchlists.clearSelection(action.requestId) },
                    buttonTextRes = ResourceIds.action_activate,
                    call = { watchlists.activateByAccount(action.accountId, action.requestId) }
                )
            }

            is AccountStep.Unavailable -> {
                watchlists.clearSelection(action.requestId)
                showErrorDialogForFragment(getString(ResourceIds.no_accounts_available))
            }

            is AccountStep.CredentialsUnavailable -> {
                watchlists.clearSelection(action.requestId)
                // Picks the invalid-credentials text when the flag is set, otherwise the
                // not-available text.
                showErrorDialogForFragment(
                    getString(
                        if (action.invalid) ResourceIds.credentials_invalid
                        else ResourceIds.credentials_not_available
                    )
                )
            }

            is AccountStep.OpenTrading -> {
                // Clears the pending selection and marks this screen invisible, logs the event,
                // then pushes the trading dashboard from left to right with the route arguments
                // spread into the bundle.
                watchlists.clearSelection(action.requestId)
                activity?.hideKeyboard()
                viewModel.setVisible(false)
                analytics.logEvent(AnalyticsEvent.TRADE_SCREEN_OPEN_FROM_QUOTES, emptyMap<String, String>())

                openScreen(
                    TradingDashboardFragment::class.java.name,
                    Direction.LEFT_TO_RIGHT,
                    *TradingDashboardFragment.buildRouteArgs(action.route)
                )
            }
        }
    }
}
