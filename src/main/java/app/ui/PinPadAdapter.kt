/*
 * Lays out a PIN keypad in a RecyclerView of number keys and action keys, and reports each tap to
 * the call lambda given at construction. Item type 1 selects a number key binding and bind path,
 * and any other type selects an action key. Both key kinds pass the tapped item itself to call, so
 * the caller tells them apart by the item's class. Submitted lists are diffed with
 * DefaultDiffCallback.
 */
package app.ui

import alerts.presentation.PinActionItem
import alerts.presentation.PinItem
import alerts.presentation.PinNumItem
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding
import com.syvaria.trading.databinding.KeyboardActionItemBinding
import com.syvaria.trading.databinding.KeyboardNumItemBinding
import recycler.BindingViewHolder
import recycler.DefaultDiffCallback

class PinPadAdapter(
    private val call: (PinItem) -> Unit
) : ListAdapter<PinItem, BindingViewHolder<ViewBinding>>(DefaultDiffCallback()) {
    /**
     * The returned type chooses both the inflated layout and the cast in onBindViewHolder, so an
     * item's type must match its class.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ViewBinding> {
        return BindingViewHolder(inflateBinding(viewType, parent))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindingViewHolder<ViewBinding>, position: Int) {
        when (getItemViewType(position)) {
            1 -> bindNumItem(
                holder.binding as KeyboardNumItemBinding,
                getItem(position) as PinNumItem
            )
            else -> bindActionItem(
                holder.binding as KeyboardActionItemBinding,
                getItem(position) as PinActionItem
            )
        }
    }

    // Calls the generated static inflate(LayoutInflater, ViewGroup, boolean) of the binding class.
    private fun inflateBinding(viewType: Int, parent: ViewGroup): ViewBinding {
        // viewType 1 inflates a number key, and anything else inflates an action key.
        return when (viewType) {
            1 -> KeyboardNumItemBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, LayoutInflater.from(parent.context), parent, false) as KeyboardNumItemBinding
            else -> KeyboardActionItemBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, LayoutInflater.from(parent.context), parent, false) as KeyboardActionItemBinding
        }
    }

    private fun bindActionItem(binding: KeyboardActionItemBinding, item: PinActionItem) {
        // Action keys show only an icon, taken from iconRes, and no text.
        binding.actionIcon.setImageResource(item.iconRes)
        binding.root.setOnClickListener { call.invoke(item) }
    }

    private fun bindNumItem(binding: KeyboardNumItemBinding, item: PinNumItem) {
        binding.numberButton.text = item.number
        // The listener is set again on every bind, so a recycled key view reports the item it now
        // shows and not the one it showed before.
        binding.root.setOnClickListener { call.invoke(item) }
    }
}
