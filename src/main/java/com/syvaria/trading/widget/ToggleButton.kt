/*
 * A three-way instrument filter in which each toggle is paired with ALL, FUTURES or SPOT. A tap
 * marks only its own toggle as selected and then reports that type to the single listener set
 * through setOnClickToggle. The view starts with ALL selected, and setting a listener does not
 * report that starting choice.
 */
package com.syvaria.trading.widget

import alerts.presentation.InstrumentType
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.resources2.ResourceIds
import com.syvaria.trading.databinding.LayoutToggleBinding

/**
 * The orders filter: three toggles (all, futures, spot), one of them selected. A tap selects its
 * toggle and hands its instrument type to the listener of [setOnClickToggle].
 */
class ToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val binding = LayoutToggleBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * These pairs serve both the click wiring and select, so a toggle and its type cannot drift
     * apart.
     */
    private val toggles = listOf(
        binding.firstToggle to InstrumentType.ALL,
        binding.secondToggle to InstrumentType.FUTURES,
        binding.thirdToggle to InstrumentType.SPOT,
    )
    private var listener: ((InstrumentType) -> Unit)? = null

    init {
        binding.firstToggle.setText(ResourceIds.all)
        binding.secondToggle.setText(ResourceIds.FUTURES_TITLE)
        binding.thirdToggle.setText(ResourceIds.SPOT_TITLE)
        // Selection is updated before the listener runs, so the listener sees the view already
        // changed; tapping the toggle that is already selected reports its type again.
        toggles.forEach { (button, type) ->
            button.setOnClickListener {
                select(type)
                listener?.invoke(type)
            }
        }
        select(InstrumentType.ALL)
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnClickToggle(listener: (InstrumentType) -> Unit) {
        this.listener = listener
    }

    private fun select(type: InstrumentType) {
        toggles.forEach { (button, toggleType) -> button.isSelected = toggleType == type }
    }
}
