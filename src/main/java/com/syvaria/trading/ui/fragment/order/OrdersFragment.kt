/*
 * Renders the orders from OrdersViewModel.ordersFlow in an AccountOrderAdapter, which is given
 * this fragment as its ChartUpdateListener. Each state toggles the empty-state title and image and
 * reports the order count to the parent through OrdersPagerHandler. A cancel-all event asks for
 * confirmation before cancelling, while a single-order action cancels at once. Both find the
 * account by id in the adapter's current list and do nothing if it is absent. Orders reload on
 * view creation, on onRestart and when refresh() is called.
 */
package com.syvaria.trading.ui.fragment.order

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.common.Direction
import app.common.Operation
import orders.OrdersPagerHandler
import common.Refreshable
import app.orders.OrdersViewModel
import com.syvaria.trading.R
import app.dialog.showConfirmDialogForFragment
import app.dialog.showErrorDialogForFragment
import app.lifecycle.collectWithLifecycle
import app.trading.ConnectionType
import app.trading.MarketType
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.ui.ChartUpdateListener
import app.ui.orderbook.TradingDashboardFragment
import alerts.presentation.CancelOrderData
import alerts.presentation.DashboardEvent
import alerts.presentation.OrderUiState
import app.base.AppComponent
import core.AnimRes
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseVmFragment
import com.core.presentation.ViewState
import com.syvaria.trading.adapter.AccountOrderAdapter
import com.syvaria.trading.databinding.FragmentOrdersBinding
import session.SessionAccount
import org.koin.android.ext.android.inject

class OrdersFragment : BaseVmFragment<OrdersViewModel, FragmentOrdersBinding>(), Refreshable,
    ChartUpdateListener {

    private val analytics: AnalyticsTracker by inject()

    /**
     * Lazy and held on the fragment, so one adapter instance is reattached to each new
     * RecyclerView when the view is recreated.
     */
    private val adapter by lazy {
        AccountOrderAdapter(this@OrdersFragment)
    }

    override fun refresh() {
        viewModel.refreshOrders()
    }

    override fun onChartData(cancelData: CancelOrderData) {
        when (cancelData.event) {
            is DashboardEvent.CancelOrders -> {
                showCancelAllConfirm(cancelData)
            }

            is DashboardEvent.OrderAction -> {
                cancelOneOrder(cancelData)
            }
        }
    }

    override fun onChartSelect(accountId: String, symbolName: String, market: MarketType) {
        // The event is logged with an empty parameter map before the dashboard opens.
        analytics.logEvent(AnalyticsEvent.TRADE_SCREEN_OPEN_FROM_ORDERS, emptyMap<String, Any>())
        openNewFragment(accountId, symbolName, market)
    }

    private fun openNewFragment(
        accountId: String,
        symbolName: String,
        marketType: MarketType
    ) {
        val args = TradingDashboardFragment.buildArgs(accountId, symbolName, marketType)
        // Direction is fixed here, so only the left-to-right animation branch of the when below is
        // ever taken.
        val direction = Direction.LEFT_TO_RIGHT
        val containerId = AppComponent.instance.navigation.containerId
        val operation = Operation.ADD
        // This throws if the fragment is detached, before any transaction is built.
        val hostActivity = activity
            ?: throw NoViewAttachedException("Activity is null " + javaClass.name)
        val fragmentManager = hostActivity.supportFragmentManager
        val tag = TradingDashboardFragment::class.java.name
        // The class name doubles as the tag. If a dashboard with this tag is already in the
        // manager, nothing happens, so repeated selections cannot stack several dashboards.
        if (fragmentManager.findFragmentByTag(tag) != null) return
        val fragment = fragmentManager.fragmentFactory.instantiate(hostActivity.classLoader, tag)
        // args is spread into bundleOf, so buildArgs must yield key-value pairs.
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
        // The dashboard is added on top of the current screen and kept in the back stack
        transaction.add(containerId, fragment, tag)
        // The back-stack entry carries the same tag, so back pops the dashboard and reveals this
        // screen.
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    override fun onRestart() {
        super.onRestart()
        viewModel.refreshOrders()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)

        // With no item animator, each new list submitted by renderState replaces rows without
        // change animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        observeState()
        setupFilters()
        // The first load is requested only after observeState has started collecting.
        viewModel.refreshOrders()
    }

    private fun observeState() {
        viewModel.ordersFlow.collectWithLifecycle(viewLifecycleOwner) { state ->
            renderState(state)
        }
    }

    /**
     * An error state shows a dialog but still renders the list, blocked flag and count from the
     * same state.
     */
    private fun renderState(state: OrderUiState) {
        (state.viewState as? ViewState.Error)?.let {
            showErrorDialogForFragment(it.message)
        }
        // When the state is blocked, the adapter's actions are disabled.
        adapter.setActionsEnabled(!state.blocked)
        adapter.submitList(state.orders)
        binding.titleText.visibility = if (state.orders.isEmpty()) View.VISIBLE else View.GONE
        binding.imageView.visibility = if (state.orders.isEmpty()) View.VISIBLE else View.GONE
        val parent = parentFragment
        // This requires the parent fragment to implement OrdersPagerHandler; a null or other
        // parent makes the cast fail.
        parent as OrdersPagerHandler
        parent.setOrdersCount(state.ordersCounts.toString())
    }

    private fun setupFilters() {
        binding.toggleButton.setOnClickToggle { filters ->
            viewModel.setFilters(filters)
        }
    }

    private fun cancelAllOrders(
        event: DashboardEvent.CancelOrders,
        connectionType: ConnectionType,
        data: CancelOrderData,
        session: SessionAccount,
    ) {
        viewModel.cancelAllOrders(event, connectionType, data.accountId, session)
    }

    private fun showCancelAllConfirm(data: CancelOrderData) {
        // This is only reached from the CancelOrders branch of onChartData, so the cast holds. The
        // same applies to the OrderAction cast in cancelOneOrder.
        val event = data.event as DashboardEvent.CancelOrders
        val size = event.orders.size
        (adapter.currentList.firstOrNull { it.accountUiData.id == data.accountId }
            ?.accountUiData?.let { accountData ->
                val accountName = accountData.displayName
                // The account's connection type is mapped by enum name, so valueOf throws if
                // ConnectionType has no constant with that name.
                val connectionType = ConnectionType.valueOf(accountData.connectionType.name)
                // The count and name fill the dialog text in order; for example, 3 orders on an
                // account named Main give the arguments "3" and "Main".
                val formattedText = getString(R.string.cancel_all_orders_dialog_description)
                    .format(size.toString(), accountName)
                val session = viewModel.findSessionAccount(accountData)
                // Without a session account, no dialog is shown and nothing is cancelled.
                if (session != null)
                    showConfirmDialogForFragment(
                        formattedText,
                        buttonTextRes = R.string.cancel_orders
                    ) {
                        cancelAllOrders(
                            event,
                            connectionType,
                            data,
                            session = session,
                        )
                    }
            })
    }

    private fun cancelOneOrder(data: CancelOrderData) {
        val event = data.event as DashboardEvent.OrderAction
        val accountData =
            adapter.currentList.firstOrNull { it.accountUiData.id == data.accountId }?.accountUiData
        accountData?.let {
            val connectionType = ConnectionType.valueOf(accountData.connectionType.name)
            // Unlike the cancel-all path, the session is not checked here and may be passed as
            // null.
            viewModel.cancelSingleOrder(
                event,
                connectionType,
                data.accountId,
                viewModel.findSessionAccount(accountData)
            )
        }
    }
}
