/*
 * Shows one row per trading account: a tinted avatar, the account name, its open orders in a
 * nested OrderAdapter, a connection status badge and a cancel-all button. A full bind in onBind
 * builds a fresh nested adapter whose callbacks forward symbol taps and cancel events to the
 * ChartUpdateListener, tagged with the row's account id. String payloads trigger partial rebinds
 * instead. "connection" and "connection settled" refresh the orders and the status, "actions
 * enabled" refreshes only the enabled state, and any other payload rebinds everything except the
 * nested adapter. actionsEnabled is shared by all rows and changed only through setActionsEnabled.
 */
package com.syvaria.trading.adapter

import alerts.presentation.AccountOrderUi
import alerts.presentation.CancelOrderData
import alerts.presentation.DashboardEvent
import alerts.presentation.OrderItemUiData
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import recycler.BindingViewHolder
import app.lifecycle.setThrottledClickListener
import app.ui.AccountUpdateListener
import app.ui.ChartUpdateListener
import app.ui.FuturesPositionDiff
import app.ui.OrderAdapter
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.R
import com.syvaria.trading.databinding.AccountOrderItemBinding

class AccountOrderAdapter(
    private val listener: ChartUpdateListener,
) : BaseBindableListAdapter<AccountOrderUi, AccountOrderItemBinding>(FuturesPositionDiff()) {
    /**
     * Read on every bind, full or partial, so rows bound after a change pick up the new state
     * without a payload.
     */
    private var actionsEnabled = true

    /**
     * Handles the "actions enabled" payload: it toggles the cancel button, sets the nested
     * adapter's expanded state and reapplies alpha.
     */
    private fun updateEnabledState(binding: AccountOrderItemBinding) {
        binding.thirdIcon.isEnabled = actionsEnabled
        (binding.itemList.adapter as? OrderAdapter)?.setExpanded(actionsEnabled)
        applyAlpha(binding)
    }

    private fun applyAlpha(binding: AccountOrderItemBinding) {
        val alpha = if (actionsEnabled) 1f else 0.4f
        binding.avatarImage.alpha = alpha
        binding.thirdIcon.alpha = alpha
        binding.itemList.alpha = alpha
        // The name text and connection-type icon are kept at full alpha whatever actionsEnabled
        // is. Only the avatar, cancel button and order list dim to 0.4.
        binding.primaryText.alpha = 1f
        binding.firstIcon.alpha = 1f
    }

    private fun bindConnectionStatus(
        binding: AccountOrderItemBinding,
        item: AccountOrderUi,
        animateConnect: Boolean,
    ) {
        // With no orders the nested list is hidden, and the status below is computed from that
        // same flag.
        val hasData = item.orders.isNotEmpty()
        binding.itemList.isVisible = hasData
        val renderState =
            RenderStateMapper.toRenderState(
                item.connectionState,
                hasData,
                item.connectionSettled,
            )
        // In the Settled state the status views are cleared and the cancel button is shown only if
        // there are orders. In every other state the button is hidden and the badge is drawn
        // instead.
        if (renderState == RenderState.Settled.INSTANCE) {
            StatusRenderer.INSTANCE.reset(binding.statusIcon, binding.valueText, binding.secondIcon)
            binding.thirdIcon.isVisible = hasData
            return
        }
        binding.thirdIcon.isVisible = false
        // Animation needs both the caller's request and a real badge change. A "connection"
        // payload that leaves the badge unchanged therefore redraws without animating.
        val shouldAnimate =
            animateConnect &&
                StatusRenderer.INSTANCE.isBadgeTransition(binding.statusIcon, renderState)
        StatusRenderer.INSTANCE.render(
            binding.statusIcon,
            binding.valueText,
            binding.secondIcon,
            renderState,
            R.string.connected,
            R.string.no_open_orders,
            shouldAnimate,
            true,
        )
    }

    private fun postCancel(
        cancelEvent: DashboardEvent,
        accountId: String,
    ) {
        listener.onChartData(CancelOrderData(accountId, cancelEvent))
    }

    /**
     * Only OrderItemUiData entries become OrderAction values; entries of other types in
     * item.orders are skipped. All remaining actions go out as one CancelOrders event, which may
     * hold an empty list.
     */
    private fun cancelAllOrders(item: AccountOrderUi) {
        val orders = item.orders.filterIsInstance<OrderItemUiData>()
        val cancelOrders =
            orders.map {
                DashboardEvent.OrderAction(
                    it.id,
                    it.symbol.toString(),
                    it.market,
                    it.isConditional,
                    it.conditionalOrderType,
                )
            }
        postCancel(DashboardEvent.CancelOrders(cancelOrders), item.accountUiData.id)
    }

    /**
     * The !! throws if the drawable cannot be loaded, and Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse. The drawable is wrapped so the tint
     * applies to that wrapped drawable.
     */
    private fun createTintedIcon(
        color: String,
        context: Context,
    ): Drawable =
        ContextCompat.getDrawable(context, R.drawable.ic_account_color)!!
            .let(DrawableCompat::wrap)
            .also { DrawableCompat.setTint(it, Color.parseColor(color)) }

    private fun bindAccountIcon(
        binding: AccountOrderItemBinding,
        item: AccountOrderUi,
    ) {
        val connectionTypeUi = item.accountUiData.color
        val iconDrawable = createTintedIcon(connectionTypeUi, binding.root.context)
        binding.avatarImage.setImageDrawable(iconDrawable)
    }

    override fun onBind(
        binding: AccountOrderItemBinding,
        item: AccountOrderUi,
        position: Int,
    ) {
        val accountId = item.accountUiData.id

        // A new nested adapter is created on each full bind. Its callbacks capture this row's
        // accountId, so events from the nested list always carry the account they were bound with.
        val ordersAdapter =
            OrderAdapter(
                object : AccountUpdateListener {
                    override fun onAccountUpdate(item: OrderItemUiData) {
                        listener.onChartSelect(accountId, item.symbol.toString(), item.market)
                    }

                    override fun onBalanceUpdate(event: DashboardEvent) {
                        postCancel(event, accountId)
                    }
                },
            )
        binding.firstIcon.setImageResource(item.accountUiData.connectionType.icon)
        binding.primaryText.text = item.accountUiData.displayName
        binding.firstIcon.setImageResource(item.accountUiData.connectionType.icon)
        binding.itemList.adapter = ordersAdapter
        ordersAdapter.setExpanded(actionsEnabled)
        ordersAdapter.submitList(item.orders)
        // The click resolves the account by id at click time. If the account has left the list by
        // then, nothing is cancelled.
        binding.thirdIcon.setThrottledClickListener { cancelByAccountId(accountId) }
        binding.thirdIcon.isEnabled = actionsEnabled

        bindAccountIcon(binding, item)
        applyAlpha(binding)
        bindConnectionStatus(binding, item, animateConnect = false)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<AccountOrderItemBinding>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payload, the base adapter performs a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Only the first payload is read. A non-String payload becomes null, matches no branch and
        // falls through to the generic rebind below.
        val payload = payloads[0] as? String
        when (payload) {
            "connection" -> {
                (holder.binding.itemList.adapter as? OrderAdapter)?.submitList(currentList[position].orders)
                bindConnectionStatus(holder.binding, currentList[position], animateConnect = true)
                return
            }

            "connection settled" -> {
                (holder.binding.itemList.adapter as? OrderAdapter)?.submitList(currentList[position].orders)
                bindConnectionStatus(holder.binding, currentList[position], animateConnect = false)
                return
            }
        }
        if (payload == "actions enabled") {
            updateEnabledState(holder.binding)
            return
        }

        // The generic rebind reuses the existing nested adapter instead of creating one. Unlike
        // the safe casts above, it assumes onBind already installed an OrderAdapter. Its cancel
        // click resolves the row by layoutPosition at click time rather than by account id.
        holder.binding.thirdIcon.setThrottledClickListener { cancelAtPosition(holder) }
        holder.binding.thirdIcon.isEnabled = actionsEnabled
        bindAccountIcon(holder.binding, currentList[position])
        (holder.binding.itemList.adapter as OrderAdapter).setExpanded(actionsEnabled)
        (holder.binding.itemList.adapter as OrderAdapter).submitList(currentList[position].orders)
        applyAlpha(holder.binding)
        bindConnectionStatus(holder.binding, currentList[position], animateConnect = false)
    }

    private fun cancelByAccountId(accountId: String) {
        currentList.find { it.accountUiData.id == accountId }?.let { cancelAllOrders(it) }
    }

    private fun cancelAtPosition(holder: BindingViewHolder<AccountOrderItemBinding>) {
        // getOrNull covers a holder with no valid position, such as -1, or a position beyond the
        // current list; no cancel is sent then.
        currentList.getOrNull(holder.layoutPosition)?.let { cancelAllOrders(it) }
    }

    /**
     * Returns early when nothing changes, so rows are not rebound needlessly. Otherwise every row
     * gets the "actions enabled" payload.
     */
    fun setActionsEnabled(enabled: Boolean) {
        if (actionsEnabled == enabled) return
        actionsEnabled = enabled
        notifyItemRangeChanged(0, itemCount, "actions enabled")
    }
}
