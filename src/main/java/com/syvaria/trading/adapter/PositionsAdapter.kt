package com.syvaria.trading.adapter

import alerts.presentation.CloseEvent
import alerts.presentation.PositionsUiData
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import recycler.BindingViewHolder
import app.trading2.PortfolioMapper
import app.ui.OrderUpdateListener
import app.ui.PnlDiff
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.databinding.PositionDetailItemBinding

/**
 * RecyclerView adapter for displaying trading positions.
 *
 * Shows:
 * - Position details (symbol, side, size, prices)
 * - Profit & Loss (P&L) with its color
 * - Position management actions (trade, full and partial close)
 */
class PositionsAdapter(
    private val itemClick: OrderUpdateListener
) : BaseBindableListAdapter<PositionsUiData, PositionDetailItemBinding>(
    PnlDiff()
) {

    /**
     * Controls whether user actions are enabled in this list.
     */
    private var interactive: Boolean = true

    /**
     * Binds static position content and action buttons.
     *
     * @param binding The view binding for the item UI.
     * @param item The position UI state for this item.
     * @param position The adapter position of the item being bound.
     */
    override fun onBind(binding: PositionDetailItemBinding, item: PositionsUiData, position: Int) {
        binding.statusText.text = item.symbol
        binding.sizeText.text = item.entryPrice
        binding.feeText.text = item.sumInDollar

        binding.statusText.text = PortfolioMapper.highlightQuoteCurrency(item.symbol)
        binding.marginText.setBackgroundResource(item.side.background)
        binding.marginText.setTextColor(ContextCompat.getColor(binding.root.context, item.side.textColor))
        binding.marginText.setText(item.side.side)

        // Every row but the last shows overlayView; INVISIBLE on the last row keeps its layout
        // space.
        binding.overlayView.visibility =
            if (position != currentList.size - 1) View.VISIBLE else View.INVISIBLE
        binding.root.setOnClickListener {
            // A tap sends the "position all" payload, which toggles details and close actions
            // instead of rebinding the row.
            notifyRowToggled(it)
        }
        bindPnlAndDetails(binding, item, position)
        bindLeverage(binding, item)
    }

    /**
     * Handles payload-driven diff paths for leverage, P&L, action and loading sections.
     *
     * @param holder The view holder being rebound.
     * @param position The adapter position of the item being rebound.
     * @param payloads Optional diff payloads describing partial updates.
     */
    override fun onBindViewHolder(
        holder: BindingViewHolder<PositionDetailItemBinding>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind; otherwise only the first payload is applied.
        if (payloads.isEmpty()) return super.onBindViewHolder(holder, position, payloads)
        val data = currentList[position]
        val binding = holder.binding as PositionDetailItemBinding
        // Payloads must be Strings or this cast throws; unknown keys are ignored, with no fallback
        // to a full rebind.
        when (payloads[0] as String) {
            "leverage" -> bindLeverage(binding, data)
            "pnl changed" -> bindPnlAndDetails(binding, data, position)
            "position all" -> updateActionButtons(binding, data)
            "loading" -> bindLoading(binding, data)
            else -> Unit
        }
    }

    /**
     * Toggles visibility of price details and close actions.
     *
     * @param binding The view binding for the item UI.
     * @param item The position UI state for this item.
     */
    private fun updateActionButtons(
        binding: PositionDetailItemBinding,
        item: PositionsUiData,
    ) {
        // Each view flips its own current visibility, so the expanded state lives only in the
        // views. A second tap restores them, and the item holds no such flag.
        binding.priceText.isVisible = !binding.priceText.isVisible
        binding.rateText.isVisible = !binding.rateText.isVisible
        binding.sizeText.isVisible = !binding.sizeText.isVisible
        binding.pnlText.isVisible = !binding.pnlText.isVisible
        binding.closeButton.isVisible = !binding.closeButton.isVisible
        binding.buyButton.isVisible = !binding.buyButton.isVisible
        binding.sellButton.isVisible = !binding.sellButton.isVisible
        binding.modifyButton.isVisible = !binding.modifyButton.isVisible
        binding.separatorView.isVisible = !binding.separatorView.isVisible
        // The trading button follows the close actions when trading is available
        binding.actionButton.isVisible = item.isTradingAvailable && binding.closeButton.isVisible
    }

    /**
     * Emits a partial position close request.
     *
     * @param item The position UI state for this item.
     * @param portion The requested close fraction.
     */
    private fun requestClose(
        item: PositionsUiData,
        portion: Double
    ) {
        // portion is a fraction of item.size: 0.25 asks to close a quarter of it, and 1.0 the
        // whole position.
        val closeEvent = CloseEvent.SingleClose(
            item.symbol,
            item.size,
            portion,
            item.side
        )
        itemClick.onPositionUpdate(closeEvent)
    }

    /**
     * Updates only the leverage label to avoid rebinding the full item.
     *
     * @param binding The view binding for the item UI.
     * @param item The position UI state for this item.
     */
    private fun bindLeverage(
        binding: PositionDetailItemBinding,
        item: PositionsUiData,
    ) {
        binding.leverageText.text = item.leverage
    }

    /**
     * Wires the close, trading and row click actions and applies the interactive state.
     *
     * @param item The position UI state for this item.
     * @param position The adapter position of the item being bound or rebound.
     * @param binding The view binding for the item UI.
     */
    private fun bindClickListeners(
        item: PositionsUiData,
        position: Int,
        binding: PositionDetailItemBinding
    ) {
        // These lambdas capture this item, so a "pnl changed" rebind re-captures the latest size
        // for close requests.
        binding.buyButton.setOnClickListener { requestClose(item, 0.05) }
        binding.sellButton.setOnClickListener { requestClose(item, 0.1) }
        binding.modifyButton.setOnClickListener { requestClose(item, 0.25) }
        binding.closeButton.setOnClickListener { requestClose(item, 1.0) }
        binding.actionButton.setOnClickListener { itemClick.onOrderUpdate(item) }
        binding.root.setOnClickListener {
            notifyRowToggled(it)
        }
        // While not interactive, buttons stay visible and only their enabled state changes.
        binding.buyButton.isEnabled = interactive
        binding.sellButton.isEnabled = interactive
        binding.modifyButton.isEnabled = interactive
        binding.closeButton.isEnabled = interactive
        binding.actionButton.isEnabled = interactive
    }

    /**
     * Refreshes PNL and related detail fields for a bound item.
     *
     * @param binding The view binding for the item UI.
     * @param item The position UI state for this item.
     * @param position The adapter position of the item being bound or rebound.
     */
    private fun bindPnlAndDetails(
        binding: PositionDetailItemBinding,
        item: PositionsUiData,
        position: Int
    ) {
        binding.markPriceText.text = item.pnl
        binding.entryPriceText.text = item.pnlInPercent
        binding.liquidationText.text = item.sizeText
        binding.feeText.text = item.sumInDollar
        binding.priceText.text = item.lastPrice
        binding.sizeText.text = item.entryPrice
        binding.overlayView.visibility =
            if (position != currentList.size - 1) View.VISIBLE else View.INVISIBLE
        binding.markPriceText.setTextColor(ContextCompat.getColor(binding.root.context, item.pnlColor))
        // Listeners and the interactive flag are reapplied on every P&L update, not only on a full
        // bind.
        bindClickListeners(item, position, binding)
        bindLoading(binding, item)
    }

    /**
     * Shows or hides loading UI elements based on item state.
     *
     * @param binding The view binding for the item UI.
     * @param item The position UI state for this item.
     */
    private fun bindLoading(binding: PositionDetailItemBinding, item: PositionsUiData) {
        binding.loadingView.isVisible = item.isUiBlocked
        binding.footerView.isVisible = item.isUiBlocked
    }

    /**
     * Sends the "position all" payload to the row's current adapter position.
     *
     * @param row The tapped item view.
     */
    private fun notifyRowToggled(row: View) {
        val current = (row.parent as? RecyclerView)?.getChildAdapterPosition(row) ?: RecyclerView.NO_POSITION
        if (current != RecyclerView.NO_POSITION) notifyItemChanged(current, "position all")
    }

    /**
     * Enables or disables close and quick-action interactions.
     *
     * @param enabled `true` to allow user interaction, `false` to disable item actions.
     */
    fun setInteractive(enabled: Boolean) {
        // Skipping an unchanged value avoids rebinding every row.
        if (interactive == enabled) return
        interactive = enabled
        // No payload is passed, so every row takes the full bind path, which reapplies interactive
        // through bindClickListeners.
        notifyItemRangeChanged(0, itemCount)
    }
}
