package com.syvaria.trading.adapter

import alerts.presentation.BalanceId
import alerts.presentation.BalanceUiData
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import recycler.BindingViewHolder
import app.resources2.ChartDrawables
import app.resources2.ResourceIds
import app.trading.LoadState
import app.trading.MarketType2
import app.trading2.formatCurrency
import app.ui.BalanceDiff
import com.core.base.BaseBindableListAdapter
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.syvaria.trading.databinding.AccountBalanceItemBinding
import com.syvaria.trading.databinding.BalanceAccountItemBinding

/**
 * RecyclerView adapter for displaying account balances.
 *
 * This adapter handles:
 * - Displaying individual account balances (spot, futures, unified)
 * - Icon tinting from each item's color
 * - Skeleton loading states during data updates
 * - Visibility toggling of balance amounts
 */
class BalanceAdapter(
    private val itemClickListener: (BalanceId) -> Unit
) : BaseBindableListAdapter<BalanceUiData, AccountBalanceItemBinding>(BalanceDiff()) {

    /**
     * Called when the item is clicked.
     */
    override fun onItemClick(item: BalanceUiData, position: Int) {
        itemClickListener.invoke(item.id)
    }

    /**
     * Binds the full balance item UI.
     *
     * @param binding The view binding for the item UI.
     * @param item The balance UI state for this item.
     * @param position The adapter position of the item being bound.
     */
    override fun onBind(
        binding: AccountBalanceItemBinding,
        item: BalanceUiData,
        position: Int
    ) {
        bindAll(binding, item)
    }

    /**
     * Handles partial updates for payload-driven balance refresh paths.
     *
     * @param holder The view holder being rebound.
     * @param position The adapter position of the item being rebound.
     * @param payloads Diff payloads describing which balance sections changed.
     */
    override fun onBindViewHolder(
        holder: BindingViewHolder<AccountBalanceItemBinding>,
        position: Int,
        payloads: List<Any?>
    ) {
        // No payload means a full bind, and several coalesced payloads are not merged, so any
        // count other than one rebinds the whole row.
        if (payloads.size != 1) {
            super.onBindViewHolder(holder, position)
            return
        }

        // Payload keys are matched as exact strings; any other value falls back to a full rebind.
        when (payloads[0]) {
            "balance color" -> {
                val binding = holder.binding as AccountBalanceItemBinding
                val item = currentList[position]
                bindHeader(binding, item)
            }

            "total" -> {
                val binding = holder.binding as AccountBalanceItemBinding
                val item = currentList[position]
                updateBalances(binding, item)
            }

            "balance" -> {
                val binding = holder.binding as AccountBalanceItemBinding
                val item = currentList[position]
                // This does the same work as the "total" path, since refreshTotals only delegates
                // to updateBalances.
                refreshTotals(binding, item)
            }

            "balance loading" -> {
                val binding = holder.binding as AccountBalanceItemBinding
                val item = currentList[position]
                // This path also rewrites the amounts, because setLoadingState starts with
                // updateBalances.
                setLoadingState(binding, item)
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Updates amount-related values in the balance binding.
     *
     * @param binding The view binding for the item UI.
     * @param item The balance UI state for this item.
     */
    private fun updateBalances(binding: AccountBalanceItemBinding, item: BalanceUiData) {
        bindHeader(binding, item)
        binding.label.text = item.formatTotal()
        // While balances are hidden, every per-type amount is masked; the total in label always
        // comes from formatTotal.
        item.balance.forEach { (type, amount) ->
            val text = if (item.isBalanceVisible) formatCurrency(amount) else "******"
            // Rows are found by the enum name that addAccountRows stores on each value text. With
            // a single balance no rows exist, so the lookup returns null and nothing is written.
            binding.balanceLayout.findViewWithTag<TextView>(type.name)?.text = text
        }
    }

    /**
     * Updates the icon and title header for a balance entry.
     *
     * @param binding The view binding for the item UI.
     * @param item The balance UI state for this item.
     */
    private fun bindHeader(binding: AccountBalanceItemBinding, item: BalanceUiData) {
        binding.iconImage.setImageDrawable(item.color.tintedIcon(binding.root.context))
        binding.amountText.text = item.displayName
    }

    /**
     * Refreshes total balance content.
     *
     * @param binding The view binding for the item UI.
     * @param item The balance UI state for this item.
     */
    private fun refreshTotals(binding: AccountBalanceItemBinding, item: BalanceUiData) {
        updateBalances(binding, item)
    }

    /**
     * Updates all balance card fields and state.
     *
     * @param binding The view binding for the item UI.
     * @param item The balance UI state for this item.
     */
    private fun bindAll(binding: AccountBalanceItemBinding, item: BalanceUiData) {
        binding.amountText.text = item.displayName
        binding.label.text = item.formatTotal()
        // Rows must exist before setLoadingState runs, because it masks their amounts and toggles
        // their skeletons by tag.
        addAccountRows(item, binding)
        setLoadingState(binding, item)
        binding.amountText.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(binding.root.context, item.icon),
            null, null, null
        )
        binding.iconImage.setImageDrawable(item.color.tintedIcon(binding.root.context))
    }

    /**
     * Refreshes the balances and synchronizes skeleton placeholders with the loading state.
     *
     * @param binding The view binding for the item UI.
     * @param item The balance UI state for this item.
     */
    private fun setLoadingState(binding: AccountBalanceItemBinding, item: BalanceUiData) {
        updateBalances(binding, item)
        when (item.balanceState) {
            LoadState.LOADING -> {
                binding.skeleton.showSkeleton()
                // Skeletons are tagged with the enum itself, while value texts carry its name
                // string, so the two kinds of tag lookup never match each other's views.
                item.balance.forEach { (type, _) ->
                    binding.balanceLayout.findViewWithTag<SkeletonLayout>(type)?.showSkeleton()
                }
            }

            LoadState.COMPLETE -> {
                binding.skeleton.showOriginal()
                item.balance.forEach { (type, _) ->
                    binding.balanceLayout.findViewWithTag<SkeletonLayout>(type)?.showOriginal()
                }
            }
        }
    }

    /**
     * Builds the account icon tinted with the receiver color string.
     *
     * @param context The context used to resolve and modify drawables.
     * @return A tinted drawable for the account item.
     */
    private fun String.tintedIcon(context: Context): Drawable {
        // The !! throws if the drawable cannot be loaded. Color.parseColor throws
        // IllegalArgumentException for a receiver such as "#FF00", which is neither #RRGGBB nor
        // #AARRGGBB.
        return DrawableCompat.wrap(ContextCompat.getDrawable(context, ChartDrawables.icon)!!).apply {
            DrawableCompat.setTint(this, Color.parseColor(this@tintedIcon))
        }
    }

    /**
     * Adds account rows so each balance type (spot, futures, unified)
     * is listed when the item holds more than one balance.
     *
     * @param item The balance UI data containing account balance values.
     * @param binding The view binding containing the item layout.
     */
    private fun addAccountRows(item: BalanceUiData, binding: AccountBalanceItemBinding) {
        // Clearing first keeps a recycled holder from stacking rows left over from its previous
        // item.
        binding.balanceLayout.removeAllViews()
        // A single balance gets no rows; only the total in label is shown.
        if (item.balance.size > 1) {
            val layoutInflater = LayoutInflater.from(binding.root.context)
            item.balance.forEach { (type, value) ->
                val balanceItem = BalanceAccountItemBinding.inflate(layoutInflater)
                when (type) {
                    MarketType2.SPOT -> balanceItem.titleText.setText(ResourceIds.spotLabel)
                    MarketType2.FUTURE -> balanceItem.titleText.setText(ResourceIds.futureLabel)
                    MarketType2.UNIFIED -> balanceItem.titleText.text = ""
                }
                // The amount is written unmasked here; setLoadingState in bindAll masks it
                // afterwards when balances are hidden.
                balanceItem.valueText.text = formatCurrency(value)
                balanceItem.valueText.tag = type.name
                balanceItem.skeleton.tag = type
                binding.balanceLayout.addView(balanceItem.root)
            }
        }
    }
}
