package com.syvaria.trading.adapter

import alerts.presentation.ConnectionUiData
import androidx.core.view.isVisible
import app.lifecycle.setThrottledClickListener
import app.resources2.ThemeColors
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.databinding.ConnectionItemBinding

/**
 * RecyclerView adapter for displaying connection options.
 *
 * Shows connection labels with support for selection state and icons.
 */
class ConnectionAdapter(
    private val call: (ConnectionUiData) -> Unit
) : BaseBindableListAdapter<ConnectionUiData, ConnectionItemBinding>() {

    /**
     * Binds the connection row and dispatches clicks on available connections.
     *
     * @param binding The view binding for the item UI.
     * @param item The connection UI state for this item.
     * @param position The adapter position of the item being bound.
     */
    override fun onBind(
        binding: ConnectionItemBinding,
        item: ConnectionUiData,
        position: Int
    ) {
        // The listener rechecks isAvailable for the item captured at this bind, and a disabled
        // root delivers no clicks either.
        binding.root.setThrottledClickListener {
            if (item.isAvailable) call.invoke(item)
        }

        binding.label.setText(item.connectionType.exchangeName)
        binding.secondIcon.setImageResource(item.connectionType.icon)

        binding.trailingIcon.isVisible = item.isSelected
        binding.comingSoon.isVisible = !item.isAvailable && item.connectionType.isComingSoon

        binding.root.setBackgroundResource(
            if (item.isSelected) ThemeColors.selectedBackground else ThemeColors.defaultBackground
        )

        // Unavailable rows are dimmed to 35% opacity on the label and icon only.
        val alpha = if (item.isAvailable) 1f else 0.35f
        binding.label.alpha = alpha
        binding.secondIcon.alpha = alpha

        binding.root.isEnabled = item.isAvailable
    }
}
