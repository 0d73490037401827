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
import app.holder.BindingViewHolder
import app.ui.PositionDetailListener
import app.ui.PositionDiff
import app.ui.PositionItemListener
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.R
import com.syvaria.trading.databinding.AccountPositionItemBinding

/**
 * One row per account, with a nested PositionsAdapter and a total PnL line. String payloads
 * refresh parts of a row.
 */
class AccountPositionAdapter(
    private val itemClickListener: PositionDetailListener,
) : BaseBindableListAdapter<AccountPositionsUiData, AccountPositionItemBinding>(PositionDiff()) {
    private var actionsEnabled = true

    private fun updateEnabledState(binding: AccountPositionItemBinding) {
        binding.icMore.isEnabled = actionsEnabled
        (binding.positionsContainer.adapter as? PositionsAdapter)?.setInteractive(actionsEnabled)
        applyAlpha(binding)
    }

    private fun applyAlpha(binding: AccountPositionItemBinding) {
        // priceText is dimmed along with the actions, while the name and exchange icon stay fully
        // opaque.
        val alpha = if (actionsEnabled) 1f else 0.4f
        binding.accountColorIcon.alpha = alpha
        binding.priceText.alpha = alpha
        binding.icMore.alpha = alpha
        binding.positionsContainer.alpha = alpha
        binding.accountName.alpha = 1f
        binding.exchangeIcon.alpha = 1f
    }

    private fun bindConnectionStatus(
        binding: AccountPositionItemBinding,
        item: AccountPositionsUiData,
        animateConnect: Boolean,
    ) {
        val hasData = item.positionsUi.isNotEmpty()
        val renderState =
            RenderStateMapper.toRenderState(
                connectionState = item.connectionState,
                hasData = hasData,
                isSettled = item.isConnectionSettled,
            )
        // With no positions, the list and the total PnL are both hidden.
        binding.positionsContainer.isVisible = hasData
        binding.priceText.isVisible = hasData
        // Once settled, the status views are cleared and close-all shows only when positions
        // exist.
        if (renderState == RenderState.Settled) {
            StatusRenderer.reset(binding.connectionStatusIcon, binding.statusText, binding.statusCheck)
            binding.icMore.isVisible = hasData
            return
        }
        binding.icMore.isVisible = false
        val shouldAnimate =
            animateConnect &&
                StatusRenderer.isBadgeTransition(binding.connectionStatusIcon, renderState)
        StatusRenderer.render(
            badge = binding.connectionStatusIcon,
            label = binding.statusText,
            spinner = binding.statusCheck,
            state = renderState,
            connectedLabelRes = R.string.connected,
            emptyLabelRes = R.string.no_open_positions,
            animateConnect = shouldAnimate,
            enabled = true,
        )
    }

    private fun postPositionEvent(
        it: CloseEvent,
        accountId: String,
    ) {
        itemClickListener.onPositionClose(ClosePositionsData(accountId, it))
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
            val color = item.accountData.connectionTypeUi
            val iconDrawable = createTintedIcon(color, root.context)
            accountColorIcon.setImageDrawable(iconDrawable)
            accountName.text = item.accountData.displayName
        }
    }

    private fun bindPositions(
        binding: AccountPositionItemBinding,
        item: AccountPositionsUiData,
    ) {
        bindAccountIcon(binding, item)
        binding.priceText.text = item.totalPnl
        // totalPnlColor is a colour resource id, resolved against the row's context.
        binding.priceText.setTextColor(ContextCompat.getColor(binding.root.context, item.totalPnlColor))
        binding.icMore.isEnabled = actionsEnabled
        // The listener captures this item. Every bindPositions call replaces it, so the payload
        // refreshes keep it current.
        binding.icMore.setOnClickListener { emitCloseAll(item, this, it) }
        (binding.positionsContainer.adapter as? PositionsAdapter)?.run {
            setInteractive(actionsEnabled)
            submitList(item.positionsUi)
        }
        applyAlpha(binding)
    }

    private fun emitCloseAll(
        item: AccountPositionsUiData,
        adapter: AccountPositionAdapter,
        it: View,
    ) {
        // Each position becomes one SingleClose, and all of them are sent together as one
        // BulkClose. With no positions the list is empty.
        val list =
            item.positionsUi.map {
                CloseEvent.SingleClose(
                    symbol = it.symbol,
                    callPrice = it.price,
                    size = 1.0,
                    mode = it.closeMode,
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
        // A new inner adapter is created on every full bind. Payload refreshes reuse the one
        // already in positionsContainer.
        val positionsAdapter =
            PositionsAdapter(
                object : PositionItemListener {
                    override fun onPositionEvent(event: CloseEvent) {
                        postPositionEvent(event, accountId)
                    }

                    override fun onPositionRequest(position: PositionsUiData) {
                        itemClickListener.onPositionRequest(accountId, position.symbol)
                    }
                },
            )
        binding.accountName.text = item.accountData.displayName
        binding.exchangeIcon.setImageResource(item.accountData.state.icon)
        binding.positionsContainer.adapter = positionsAdapter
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
            // Only the first payload is read, and it must be a String. Strings not listed here
            // leave the row unchanged.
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
            // Without payloads, the whole row is bound again.
            super.onBindViewHolder(holder, position)
        }
    }

    fun setActionsEnabled(enabled: Boolean) {
        // Returning early on no change avoids rebinding every row.
        if (actionsEnabled == enabled) return
        actionsEnabled = enabled
        notifyItemRangeChanged(0, itemCount, "actions enabled")
    }
}
