/*
 * A horizontal, vertically centred bar that always starts with a back arrow; screens add their own
 * views after it, wire the arrow with setBackClickListener and hide it with setHasBack.
 */
package com.core.action_bar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.syvaria.trading.R

/**
 * The screens' top bar: a back arrow at the start, then whatever views a screen adds.
 */
class HelixActionBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val backButton = ImageView(context).apply {
        setImageResource(R.drawable.ic_back)
        contentDescription = context.getString(R.string.back)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The arrow is a 48 dp square in pixels: density 1.5 gives 72 px, and toInt truncates any
        // fraction.
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(backButton, LayoutParams(size, size))
    }

    fun setBackClickListener(onBack: () -> Unit) {
        backButton.setOnClickListener { onBack() }
    }

    fun setHasBack(hasBack: Boolean) {
        // GONE also frees its space, so the added views move to the start.
        backButton.visibility = if (hasBack) VISIBLE else GONE
    }
}
