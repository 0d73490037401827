package com.syvaria.trading.adapter

import alerts.presentation.WatchListItemUi
import app.resources2.ChartDrawables
import app.ui.ItemActionListener
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.databinding.WatchlistItemBinding

/**
 * RecyclerView adapter for the watchlist.
 *
 * Provides:
 * - Click handling for item selection
 * - Long-press support for editable items
 * - An end icon for default items
 */
class WatchlistAdapter(
    private val clickListener: ItemActionListener
) : BaseBindableListAdapter<WatchListItemUi, WatchlistItemBinding>() {

    /**
     * Binds watchlist item content and long-click behavior.
     *
     * @param binding The view binding for the item UI.
     * @param item The watchlist UI state for this item.
     * @param position The adapter position of the item being bound.
     */
    override fun onBind(
        binding: WatchlistItemBinding,
        item: WatchListItemUi,
        position: Int
    ) {
        binding.root.text = item.name
        // A resource id of 0 means no drawable, so only default items get the end icon; in RTL
        // layouts it sits on the left.
        binding.root.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, if (item.isDefault) ChartDrawables.arrowIcon else 0, 0
        )
        binding.root.setOnClickListener {
            clickListener.onTextAction(item.id)
        }
        // The Boolean result of onItemClick decides whether the long press is consumed.
        binding.root.setOnLongClickListener {
            clickListener.onItemClick(binding.root, item)
        }
        // This must follow setOnLongClickListener, which makes the view long-clickable; it
        // restores false for non-editable items.
        binding.root.isLongClickable = item.isEditable
    }
}
