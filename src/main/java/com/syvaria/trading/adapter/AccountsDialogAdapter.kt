/*
 * Shows each trading account in the dialog list as a row with its display name and connection-type
 * icon, and passes the bound account to the click lambda when the row is tapped.
 */
package com.syvaria.trading.adapter

import alerts.presentation.TradingAccountUiData
import androidx.core.content.ContextCompat
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.databinding.DialogAccountItemBinding

class AccountsDialogAdapter(
    private val clickListener: (TradingAccountUiData) -> Unit,
) : BaseBindableListAdapter<TradingAccountUiData, DialogAccountItemBinding>() {
    override fun onBind(
        binding: DialogAccountItemBinding,
        item: TradingAccountUiData,
        position: Int,
    ) {
        binding.text.text = item.displayName
        // item.connectionTypeUi.icon is a drawable resource, drawn at the start of the text at its intrinsic
        // size.
        val drawable = ContextCompat.getDrawable(binding.root.context, item.connectionTypeUi.icon)
        binding.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        // The listener is set again on every bind, so a recycled row always reports the account it
        // currently shows.
        binding.root.setOnClickListener {
            clickListener(item)
        }
    }
}
