/*
 * Shows orders in a RecyclerView as detail rows and separator rows, and reports button taps to an
 * AccountUpdateListener. Item type 1 selects the detail binding and bind path, and any other type
 * selects a separator. Two flags work together. The adapter-wide expanded flag enables or disables
 * every detail row's cancel and action buttons. Each item's own isExpanded flag, flipped by
 * tapping its row, shows or hides that row's extra fields. Because these flags live on the item
 * objects and the adapter, every rebind reads their current values.
 */
package app.ui

import alerts.presentation.DashboardEvent
import alerts.presentation.OrderItemUiData
import alerts.presentation.OrderSeparator
import alerts.presentation.Typed
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding
import recycler.BindingViewHolder
import androidx.core.content.ContextCompat
import app.trading2.formatCurrency
import com.syvaria.trading.databinding.OrderDetailItemBinding
import com.syvaria.trading.databinding.OrderSeparatorItemBinding

class OrderAdapter(
    private val listener: AccountUpdateListener
) : ListAdapter<Typed, BindingViewHolder<ViewBinding>>(OrderDiff()) {
    /**
     * Read by every detail bind to enable or disable the cancel and action buttons, never their
     * visibility. It starts true, so buttons stay enabled until setExpanded(false).
     */
    private var expanded = true

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ViewBinding> {
        return BindingViewHolder(inflateBinding(viewType, parent))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindingViewHolder<ViewBinding>, position: Int) {
        when (getItemViewType(position)) {
            1 -> bindOrderDetail(
                holder.binding as OrderDetailItemBinding,
                getItem(position) as OrderItemUiData,
                position
            )
            else -> bindSeparator(
                holder.binding as OrderSeparatorItemBinding,
                getItem(position) as OrderSeparator,
                position
            )
        }
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<ViewBinding>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        bindPartial(holder, position, payloads)
    }

    // An "order loading" payload only refreshes the loading overlay.
    fun bindPartial(holder: BindingViewHolder<ViewBinding>, position: Int, payloads: MutableList<Any>) {
        when {
            // Only an "order loading" first payload takes the partial path, and it assumes a
            // detail row. An empty list or any other payload runs the full bind.
            payloads.isNotEmpty() && payloads[0] == "order loading" -> bindLoading(
                holder.binding as OrderDetailItemBinding,
                getItem(position) as OrderItemUiData,
            )
            else -> onBindViewHolder(holder, position)
        }
    }

    // Calls the generated static inflate(LayoutInflater, ViewGroup, boolean) of the binding class.
    private fun inflateBinding(viewType: Int, parent: ViewGroup): ViewBinding {
        // viewType 1 inflates the order detail layout, and anything else the separator layout,
        // matching onBindViewHolder.
        return when (viewType) {
            1 -> OrderDetailItemBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, LayoutInflater.from(parent.context), parent, false) as OrderDetailItemBinding
            else -> OrderSeparatorItemBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, LayoutInflater.from(parent.context), parent, false) as OrderSeparatorItemBinding
        }
    }

    fun setExpanded(isExpanded: Boolean) {
        // Only a real change rebinds, so repeated calls with the same value do nothing.
        if (expanded != isExpanded) {
            expanded = isExpanded
            // No payload is passed, so bindPartial runs the full bind on every row and
            // re-evaluates each button's enabled state.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    private fun bindOrderDetail(
        binding: OrderDetailItemBinding,
        data: OrderItemUiData,
        position: Int,
    ) {
        // Flips this item's own flag in place and redraws the whole list, so the row's extra
        // fields appear or hide on the next bind. Each bind replaces the listener, so the lambda
        // always refers to the item now shown.
        binding.root.setOnClickListener {
            data.isExpanded = !data.isExpanded
            notifyDataSetChanged()
        }
        // Cancel sends an OrderAction built from this order's id, symbol text, market and
        // conditional settings through onBalanceUpdate.
        binding.cancelButton.setOnClickListener {
            listener.onBalanceUpdate(
                DashboardEvent.OrderAction(
                    data.id,
                    data.symbol.toString(),
                    data.market,
                    data.isConditional,
                    data.conditionalOrderType,
                )
            )
        }
        // A visible button still stays disabled while the adapter-wide flag is false.
        binding.cancelButton.isEnabled = expanded
        // The action button passes the whole item to onAccountUpdate.
        binding.actionButton.setOnClickListener { listener.onAccountUpdate(data) }
        binding.actionButton.isEnabled = expanded
        binding.idText.text = data.symbol
        binding.dateText.text = data.date
        binding.priceText.text = data.price
        binding.noteText.text = data.orderType.title
        // The side badge takes its background drawable and text colour resource from sideUi, and
        // getColor resolves the colour against the row's context.
        binding.statusText.setBackgroundResource(data.sideUi.background)
        val color = ContextCompat.getColor(binding.root.context, data.sideUi.textColor)
        binding.statusText.setTextColor(color)
        binding.statusText.text = data.sideUi.side
        binding.quantityText.text = data.quantity
        // sumInDollar is shown through formatCurrency, not as a raw number.
        binding.addressText.text = formatCurrency(data.sumInDollar)
        bindDetailVisibility(binding, data)
        // The order-type label's text, colour and background all come from orderType.
        binding.totalText.text = data.orderType.label
        binding.totalText.setTextColor(ContextCompat.getColor(binding.root.context, data.orderType.labelColorRes))
        binding.totalText.setBackgroundResource(data.orderType.labelBackgroundRes)
    }

    private fun bindSeparator(binding: OrderSeparatorItemBinding, data: OrderSeparator, position: Int) {
        binding.leftText.setText(data.name)
        binding.rightText.text = data.total
        // Only the row at position 0 hides its separator line; separators at every later position
        // show it.
        binding.separatorLine.visibility = if (position != 0) View.VISIBLE else View.GONE
    }

    private fun bindLoading(binding: OrderDetailItemBinding, data: OrderItemUiData) {
        // The loading overlay and bottom divider are both visible exactly while isLoading is true,
        // and this is all that the "order loading" payload rebinds.
        binding.loadingView.visibility = if (data.isLoading) View.VISIBLE else View.GONE
        binding.bottomDivider.visibility = if (data.isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Collapsed rows still show symbol, price, side, quantity, amount and the type label; only the
     * fields below depend on the item's own isExpanded flag.
     */
    private fun bindDetailVisibility(
        binding: OrderDetailItemBinding,
        data: OrderItemUiData,
    ) {
        binding.titleText.visibility = if (data.isExpanded) View.VISIBLE else View.GONE
        binding.dateText.visibility = if (data.isExpanded) View.VISIBLE else View.GONE
        binding.subtitleText.visibility = if (data.isExpanded) View.VISIBLE else View.GONE
        binding.noteText.visibility = if (data.isExpanded) View.VISIBLE else View.GONE
        binding.cancelButton.visibility = if (data.isExpanded) View.VISIBLE else View.GONE
        binding.topDivider.visibility = if (data.isExpanded) View.VISIBLE else View.GONE
        // The action button also needs isTradingAvailable, so an expanded order without trading
        // shows no action button.
        binding.actionButton.visibility =
            if (data.isExpanded && data.isTradingAvailable) View.VISIBLE else View.GONE
    }
}
