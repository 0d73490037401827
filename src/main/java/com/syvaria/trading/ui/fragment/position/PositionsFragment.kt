/*
 * Shows the user's open positions grouped by account in a list, renders the view model's UI state
 * and turns row actions into navigation or close requests. onViewCreated sets up the list, starts
 * collecting uiState for the view's lifecycle and then calls startObserving; onRestart and refresh
 * call startObserving again. Each emitted state updates the loading and error display, the
 * adapter's enabled actions and items, the empty placeholder and the parent's position count. The
 * adapter reports back through OrderActionListener: onSymbolPair opens the trading dashboard, and
 * onOrderChanged sends a single close straight to the view model and a bulk close only after the
 * user confirms.
 */
package com.syvaria.trading.ui.fragment.position

import alerts.presentation.ClosePositionsData
import alerts.presentation.CloseEvent
import alerts.presentation.PositionUiState
import app.common.Direction
import app.common.Operation
import app.dialog.showConfirmDialogForFragment
import app.dialog.showErrorDialogForFragment
import app.lifecycle.applyLoadingState
import app.lifecycle.collectWithLifecycle
import app.lifecycle.fragmentDpToPx
import app.lifecycle.getWindowHeight
import orders.OrdersPagerHandler
import common.Refreshable
import app.resources2.ResourceIds
import app.trading.ConnectionType
import app.trading.MarketType
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.ui.OrderActionListener
import app.ui.orderbook.TradingDashboardFragment
import core.AnimRes
import app.base.AppComponent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseVmFragment
import com.core.presentation.ViewState
import com.syvaria.trading.adapter.AccountPositionAdapter
import com.syvaria.trading.databinding.FragmentPositionsBinding
import org.koin.android.ext.android.inject
import positions.ClosePositionsViewModel

class PositionsFragment :
    BaseVmFragment<ClosePositionsViewModel, FragmentPositionsBinding>(),
    Refreshable,
    OrderActionListener {
    /**
     * Created lazily on first access in setupRecyclerView, with this fragment as its listener, so
     * row callbacks arrive in onSymbolPair and onOrderChanged.
     */
    private val adapter: AccountPositionAdapter by lazy { createAdapter() }
    private val analytics: AnalyticsTracker by inject()

    override fun onRestart() {
        super.onRestart()
        viewModel.startObserving()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)
        // The list is set up first, so the adapter is attached to the RecyclerView before any
        // state is bound.
        setupRecyclerView()
        observeViewState()
        viewModel.startObserving()
    }

    /**
     * Refreshing only restarts observation in the view model; nothing is reloaded here.
     */
    override fun refresh() {
        viewModel.startObserving()
    }

    override fun onSymbolPair(
        accountId: String,
        symbolName: String
    ) {
        // The event is logged before the tag check below, so it is recorded even when no new
        // screen opens.
        analytics.logEvent(
            AnalyticsEvent.TRADE_SCREEN_OPEN_FROM_POSITIONS, emptyMap<String, Any>()
        )
        val args = TradingDashboardFragment.buildArgs(
            accountId,
            symbolName,
            MarketType.FUTURES
        )
        val direction = Direction.LEFT_TO_RIGHT
        val containerId = AppComponent.instance.navigation.containerId
        val operation = Operation.ADD
        val activity = activity
            ?: throw NoViewAttachedException("Activity is null " + javaClass.name)
        val fragmentManager = activity.supportFragmentManager
        val name = TradingDashboardFragment::class.java.name
        // If a fragment with this tag is already present, nothing opens, so repeated taps do not
        // stack a second dashboard.
        if (fragmentManager.findFragmentByTag(name) != null) return
        // Built by class name through the fragment factory; the pairs from buildArgs are spread
        // into its arguments bundle.
        val fragment = fragmentManager.fragmentFactory.instantiate(activity.classLoader, name)
        fragment.arguments = bundleOf(*args)
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        when (direction) {
            Direction.LEFT_TO_RIGHT -> {
                // Arguments are in the order enter, exit, pop enter, pop exit.
                transaction.setCustomAnimations(
                    AnimRes.leftToRightEnter,
                    AnimRes.leftToRightExit,
                    AnimRes.leftToRightPopEnter,
                    AnimRes.leftToRightPopExit
                )
            }

            Direction.BOTTOM_TO_TOP -> {
                transaction.setCustomAnimations(
                    AnimRes.bottomToTopEnter,
                    AnimRes.bottomToTopExit,
                    AnimRes.bottomToTopPopEnter,
                    AnimRes.bottomToTopPopExit
                )
            }
        }
        // The fragment is added over the current one rather than replacing it. Its class name
        // serves as both tag and back stack name, which is what the findFragmentByTag check relies
        // on.
        transaction.add(containerId, fragment, name)
        transaction.addToBackStack(name)
        transaction.commit()
    }

    private fun createAdapter(): AccountPositionAdapter = AccountPositionAdapter(this)

    private fun observeViewState() {
        viewModel
            .uiState
            .collectWithLifecycle(
                owner = viewLifecycleOwner
            ) { state ->
                bindViewState(state)
            }
    }

    private fun setupRecyclerView() {
        // The list is forced to the full window height. The bottom padding is 10% of that height
        // passed through fragmentDpToPx; for example, a height of 2000 gives 200 before
        // conversion.
        val screenHeight = binding.root.getWindowHeight()
        val templateLayoutParams = binding.recyclerView.layoutParams
        // If layoutParams is null, the height is left alone and null is assigned back.
        templateLayoutParams?.apply {
            height = screenHeight
        }
        val startPadding = fragmentDpToPx(20)
        val bottomPadding = fragmentDpToPx((screenHeight * 0.1).toInt())
        binding.recyclerView.setPadding(startPadding, 0, startPadding, bottomPadding)
        binding.recyclerView.layoutParams = templateLayoutParams
        binding.recyclerView.adapter = adapter
    }

    private fun bindViewState(state: PositionUiState) {
        with(binding) {
            renderViewState(state.viewState)
            // Row actions are disabled for as long as the state is blocked.
            adapter.setActionsEnabled(state.isBlocked.not())
            adapter.submitList(state.accounts)
            // The placeholder title and image show only when there are no accounts. The parent
            // fragment must implement OrdersPagerHandler, since the count is pushed to it as a
            // string.
            titleText.isVisible = state.accounts.isEmpty()
            imageView.isVisible = state.accounts.isEmpty()
            (parentFragment as OrdersPagerHandler).setPositionsCount(
                state
                    .positionsCount
                    .toString()
            )
        }
    }

    private fun renderViewState(viewState: ViewState) {
        // Only Error shows a dialog here, while the loading view is updated for every state.
        when (viewState) {
            is ViewState.Error -> {
                showErrorDialogForFragment(
                    viewState.message
                )
            }

            else -> Unit
        }
        viewState.applyLoadingState(binding.loadingView)
    }

    override fun onOrderChanged(
        closePositionsData: ClosePositionsData
    ) {
        handleClosePositions(closePositionsData)
    }

    private fun handleClosePositions(
        closePositionsData: ClosePositionsData
    ) {
        when (closePositionsData.event) {
            is CloseEvent.BulkClose -> {
                handleCloseAllPositions(
                    closePositionsData = closePositionsData
                )
            }

            is CloseEvent.SingleClose -> {
                handleCloseOnePosition(
                    closePositionsData = closePositionsData
                )
            }
        }
    }

    private fun handleCloseOnePosition(closePositionsData: ClosePositionsData) {
        // The cast holds because this method is reached only from the SingleClose branch.
        val event = closePositionsData.event as CloseEvent.SingleClose

        // The account is looked up by id in the adapter's current list and then matched to a
        // session account by the view model. If either lookup fails, the request is dropped
        // silently.
        val accountUi = adapter.currentList.find { item ->
            item.accountData.id == closePositionsData.accountId
        }?.accountData ?: return

        val currentAccount = viewModel.findMatchingAccount(
            accountUi
        ) ?: return

        // A single close runs without confirmation. ConnectionType.valueOf throws if no constant
        // has the same name.
        viewModel.closeOnePosition(
            event = event,
            connectionType = ConnectionType.valueOf(
                accountUi.connectionType!!.name
            ),
            accountId = closePositionsData.accountId,
            sessionAccount = currentAccount
        )
    }

    private fun handleCloseAllPositions(
        closePositionsData: ClosePositionsData
    ) {
        val event = closePositionsData.event as CloseEvent.BulkClose

        // The count is shown in the confirmation message, for example "3" positions.
        val positionsListSize = event.positions.size

        val accountUi = adapter.currentList.find { item ->
            item.accountData.id == closePositionsData.accountId
        }?.accountData ?: return

        // The two arguments fill the resource string in order: the count first, then the account's
        // display name.
        val message = String.format(
            getString(ResourceIds.closePositionsMessage),
            positionsListSize.toString(),
            accountUi.displayName
        )

        val currentAccount = viewModel.findMatchingAccount(
            accountUi
        ) ?: return

        // If there is no connection type, no dialog is shown.
        val connectionType = accountUi.connectionType ?: return

        // closeAccountPositions runs only if the user confirms. It uses the event, account and
        // connection type captured when the dialog was opened.
        showConfirmDialogForFragment(
            message,
            buttonTextRes = ResourceIds.confirmButtonText,
            call = {
                viewModel.closeAccountPositions(
                    event = event,
                    connectionType = ConnectionType.valueOf(
                        connectionType.name
                    ),
                    accountId = closePositionsData.accountId,
                    sessionAccount = currentAccount
                )
            }
        )
    }
}
