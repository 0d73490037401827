/*
 * Shows one row per trading account: a tinted avatar and name, the total PnL, the open positions
 * in a nested PositionsAdapter, a connection status badge and a close-all button. onBind builds a
 * fresh nested adapter whose callbacks send close events and symbol taps to the
 * OrderActionListener, tagged with the account id. String payloads select partial rebinds.
 * "position", "connection" and "connection settled" refresh positions and status, with only
 * "connection" able to animate. "color" refreshes the avatar and name, and "actions enabled" only
 * the enabled state. actionsEnabled is shared by all rows and changed through setActionsEnabled.
 */
package com.syvaria.trading.adapter

import alerts.presentation.AccountPositionsUiData
import alerts.presentation.CloseEvent
import alerts.presentation.ClosePositionsData
import alerts.presentation.PositionsUiData
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import recycler.BindingViewHolder
import app.ui.OrderActionListener
import app.ui.PositionDiff
import app.ui.OrderUpdateListener
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.R
import com.syvaria.trading.databinding.AccountPositionItemBinding

class AccountPositionAdapter(
    private val itemClickListener: OrderActionListener,
) : BaseBindableListAdapter<AccountPositionsUiData, AccountPositionItemBinding>(PositionDiff()) {
    private var actionsEnabled = true

    private fun updateEnabledState(binding: AccountPositionItemBinding) {
        binding.iconThree.isEnabled = actionsEnabled
        (binding.itemList.adapter as? PositionsAdapter)?.setInteractive(actionsEnabled)
        applyAlpha(binding)
    }

    private fun applyAlpha(binding: AccountPositionItemBinding) {
        val alpha = if (actionsEnabled) 1f else 0.4f
        binding.avatarImage.alpha = alpha
        binding.titleText.alpha = alpha
        binding.iconThree.alpha = alpha
        binding.itemList.alpha = alpha
        // The account name and connection-type icon stay fully opaque whatever actionsEnabled is.
        binding.labelText.alpha = 1f
        binding.iconOne.alpha = 1f
    }

    private fun bindConnectionStatus(
        binding: AccountPositionItemBinding,
        item: AccountPositionsUiData,
        animateConnect: Boolean,
    ) {
        val hasData = item.positionsUi.isNotEmpty()
        val renderState =
            RenderStateMapper.toRenderState(
                item.connectionState,
                hasData,
                item.isConnectionSettled,
            )
        // With no positions, both the nested list and the PnL title are hidden.
        binding.itemList.isVisible = hasData
        binding.titleText.isVisible = hasData
        // The close-all button is visible only in the Settled state and only when there are
        // positions. Otherwise the status badge shows the connected / no-open-positions texts.
        if (renderState == RenderState.Settled.INSTANCE) {
            StatusRenderer.INSTANCE.reset(binding.iconFour, binding.valueText, binding.iconTwo)
            binding.iconThree.isVisible = hasData
            return
        }
        binding.iconThree.isVisible = false
        // Animates only when requested and when StatusRenderer reports a badge transition for this
        // state.
        val shouldAnimate =
            animateConnect &&
                StatusRenderer.INSTANCE.isBadgeTransition(binding.iconFour, renderState)
        StatusRenderer.INSTANCE.render(
            binding.iconFour,
            binding.valueText,
            binding.iconTwo,
            renderState,
            R.string.connected,
            R.string.no_open_positions,
            shouldAnimate,
            true,
        )
    }

    private fun postPositionEvent(
        it: CloseEvent,
        accountId: String,
    ) {
        itemClickListener.onOrderChanged(ClosePositionsData(accountId, it))
    }

    private fun createTintedIcon(
        color: String,
        context: Context,
    ): Drawable =
        ContextCompat.getDrawable(context, R.drawable.ic_account_color)!!
            .let(DrawableCompat::wrap)
            .also { DrawableCompat.setTint(it, Color.parseColor(color)) }

    private fun bindAccountIcon(
        binding: AccountPositionItemBinding,
        item: AccountPositionsUiData,
    ) {
        binding.run {
            val color = item.accountData.color
            val iconDrawable = createTintedIcon(color, root.context)
            avatarImage.setImageDrawable(iconDrawable)
            labelText.text = item.accountData.displayName
        }
    }

    /**
     * Shared by the full bind and the position and connection payloads. The close-all listener is
     * replaced each time and captures the item passed in, so a tap closes the positions from the
     * latest bind.
     */
    private fun bindPositions(
        binding: AccountPositionItemBinding,
        item: AccountPositionsUiData,
    ) {
        bindAccountIcon(binding, item)
        binding.titleText.text = item.totalPnl
        // totalPnlColor is used as a color resource id, resolved against the row's context.
        binding.titleText.setTextColor(ContextCompat.getColor(binding.root.context, item.totalPnlColor))
        binding.iconThree.isEnabled = actionsEnabled
        binding.iconThree.setOnClickListener { emitCloseAll(item, this, it) }
        (binding.itemList.adapter as? PositionsAdapter)?.run {
            setInteractive(actionsEnabled)
            submitList(item.positionsUi)
        }
        applyAlpha(binding)
    }

    /**
     * Each position becomes one SingleClose holding its symbol, size, side and the fixed value
     * 1.0. They are sent together as a single BulkClose for the row's account id.
     */
    private fun emitCloseAll(
        item: AccountPositionsUiData,
        adapter: AccountPositionAdapter,
        it: View,
    ) {
        val list =
            item.positionsUi.map {
                CloseEvent.SingleClose(
                    it.symbol,
                    it.size,
                    1.0,
                    it.side,
                )
            }
        adapter.postPositionEvent(CloseEvent.BulkClose(list), item.accountData.id)
    }

    override fun onBind(
        binding: AccountPositionItemBinding,
        item: AccountPositionsUiData,
        position: Int,
    ) {
        val accountId = item.accountData.id
        // A new nested adapter is created on each full bind. Its callbacks capture accountId, so
        // close events and symbol taps carry the account they were bound with.
        val positionsAdapter =
            PositionsAdapter(
                object : OrderUpdateListener {
                    override fun onPositionUpdate(event: CloseEvent) {
                        postPositionEvent(event, accountId)
                    }

                    override fun onOrderUpdate(position: PositionsUiData) {
                        itemClickListener.onSymbolPair(accountId, position.symbol)
                    }
                },
            )
        binding.labelText.text = item.accountData.displayName
        binding.iconOne.setImageResource(item.accountData.connectionType.icon)
        binding.itemList.adapter = positionsAdapter
        positionsAdapter.setInteractive(actionsEnabled)
        bindPositions(binding, item)
        bindConnectionStatus(binding, item, animateConnect = false)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<AccountPositionItemBinding>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and it must be a String because of the hard cast.
            // Strings not listed below do nothing.
            when (payloads[0] as String) {
                "position" -> {
                    bindPositions(holder.binding, currentList[position])
                    bindConnectionStatus(holder.binding, currentList[position], animateConnect = false)
                }

                "connection" -> {
                    bindPositions(holder.binding, currentList[position])
                    bindConnectionStatus(holder.binding, currentList[position], animateConnect = true)
                }

                "connection settled" -> {
                    bindPositions(holder.binding, currentList[position])
                    bindConnectionStatus(holder.binding, currentList[position], animateConnect = false)
                }

                "color" -> bindAccountIcon(holder.binding, currentList[position])
                "actions enabled" -> updateEnabledState(holder.binding)
            }
        } else {
            // With no payloads, the two-argument overload performs a full bind through onBind.
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Returns early when nothing changes. Otherwise every row is rebound with the "actions
     * enabled" payload.
     */
    fun setActionsEnabled(enabled: Boolean) {
        if (actionsEnabled == enabled) return
        actionsEnabled = enabled
        notifyItemRangeChanged(0, itemCount, "actions enabled")
    }
}
