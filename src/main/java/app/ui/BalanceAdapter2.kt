/*
 * Shows balances in a RecyclerView as two kinds of row: asset detail rows and separator rows. Each
 * item's type picks both the binding inflated in onCreateViewHolder and the bind path in
 * onBindViewHolder. Type 1 must therefore always belong to BalanceItemUiData, and every other type
 * to BalanceSeparatorUi. ListAdapter diffs submitted lists with RowItemDiff. String payloads let a
 * change rebind only a detail row's amounts or a separator, while a full bind also starts a Coil
 * icon load.
 */
package app.ui

import alerts.presentation.BalanceItemUiData
import alerts.presentation.BalanceSeparatorUi
import alerts.presentation.Typed
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding
import app.common.BindingViewHolder
import app.resources2.ChartDrawables
import app.trading.LoadState
import coil.imageLoader
import coil.request.ImageRequest
import com.syvaria.trading.databinding.BalanceDetailItemBinding
import com.syvaria.trading.databinding.BalanceSeparatorItemBinding

class BalanceAdapter2 : ListAdapter<Typed, BindingViewHolder>(RowItemDiff()) {
    /**
     * The returned type drives both inflateBinding and the casts in onBindViewHolder, so an item
     * whose type does not match its class fails with a ClassCastException.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return BindingViewHolder(inflateBinding(viewType, parent))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Type 1 is a detail row and every other value is treated as a separator, so a new row
        // kind needs its own branch here and in inflateBinding.
        when (getItemViewType(position)) {
            1 -> bindDetail(
                holder.binding as BalanceDetailItemBinding,
                getItem(position) as BalanceItemUiData
            )
            else -> bindSeparator(
                holder.binding as BalanceSeparatorItemBinding,
                getItem(position) as BalanceSeparatorUi
            )
        }
    }

    /**
     * RecyclerView calls this overload for every bind and passes the payloads collected for the
     * row; an empty list means a full bind is wanted.
     */
    override fun onBindViewHolder(
        holder: BindingViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindPartial(holder = holder, position = position, payloads = payloads)
    }

    // Rebinds only the part of the row named by the first payload.
    @Suppress("UNCHECKED_CAST")
    fun bindPartial(
        holder: BindingViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        when {
            // An empty payload list falls back to the full bind, which also enqueues a fresh icon
            // request.
            payloads.isEmpty() -> onBindViewHolder(holder, position)
            // Only the count and total texts change, so the icon and asset texts from the last
            // full bind stay; the holder must already hold a detail binding.
            payloads[0] == "total payload" -> {
                updateDetail(
                    holder.binding as BalanceDetailItemBinding,
                    getItem(position) as BalanceItemUiData
                )
            }
            // A separator payload reruns the whole separator bind, which is only the skeleton
            // state and two texts. Any other first payload leaves the row unchanged, and payloads
            // after the first are never read.
            payloads[0] == "separator payload" -> {
                bindSeparator(
                    holder.binding as BalanceSeparatorItemBinding,
                    getItem(position) as BalanceSeparatorUi
                )
            }
        }
    }

    // Calls the generated static inflate(LayoutInflater, ViewGroup, boolean) of the binding class.
    private fun inflateBinding(viewType: Int, parent: ViewGroup): ViewBinding {
        // viewType 1 inflates the detail layout and anything else the separator layout, matching
        // the branches of onBindViewHolder; attachToParent is false because RecyclerView attaches
        // the view itself.
        return when (viewType) {
            1 -> BalanceDetailItemBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, LayoutInflater.from(parent.context), parent, false) as BalanceDetailItemBinding

            else -> BalanceSeparatorItemBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, LayoutInflater.from(parent.context), parent, false) as BalanceSeparatorItemBinding
        }
    }

    private fun bindDetail(
        binding: BalanceDetailItemBinding,
        item: BalanceItemUiData,
    ) {
        // enqueue returns at once, and the placeholder shows until Coil loads the image into
        // iconImage.
        val imageLoader = binding.iconImage.context.imageLoader
        // The request targets iconImage directly, so Coil sets the loaded drawable on that view;
        // item.imageUrl is the source.
        val request = ImageRequest.Builder(binding.iconImage.context)
            .data(item.imageUrl)
            .target(binding.iconImage)
            .placeholder(ChartDrawables.iconPlaceholder)
            .build()
        imageLoader.enqueue(request)
        // The asset name is written to both the subtitle and the left text.
        binding.subtitleText.text = item.asset
        binding.leftText.text = item.asset
        binding.titleText.text = item.countText
        binding.rightText.text = item.totalText
    }

    private fun updateDetail(
        binding: BalanceDetailItemBinding,
        item: BalanceItemUiData,
    ) {
        binding.titleText.text = item.countText
        binding.rightText.text = item.totalText
    }

    private fun bindSeparator(binding: BalanceSeparatorItemBinding, item: BalanceSeparatorUi) {
        // LOADING hides the row content behind the skeleton, and COMPLETE shows the original
        // content again.
        when (item.balanceState) {
            LoadState.LOADING -> binding.skeleton.showSkeleton()
            LoadState.COMPLETE -> binding.skeleton.showOriginal()
        }
        binding.leftText.setText(item.name)
        // The separator's own total text fills the right side, and the label comes from item.name.
        binding.rightText.text = item.totalText
    }
}
