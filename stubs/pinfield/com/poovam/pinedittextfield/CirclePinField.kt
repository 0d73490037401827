/*
 * Stand-in for CirclePinField of the PIN widget library com.poovam:pinedittextfield, which no
 * registry serves. Like the library's view it is an EditText that takes digits and draws one circle
 * per field, filled for each digit entered, with the filler colour the PIN screen sets (it turns
 * the circles to the error colour after a wrong PIN). Only what FragmentPinBinding and PinFragment
 * use is here.
 */
package com.poovam.pinedittextfield

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class CirclePinField(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private val numberOfFields = 6
    private val density = resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = Color.GRAY
    }

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(numberOfFields))
        background = null
        isCursorVisible = false
        setTextColor(Color.TRANSPARENT)
        minimumHeight = (48 * density).toInt()
        minimumWidth = (numberOfFields * 40 * density).toInt()
    }

    /** The colour of the filled circles. */
    fun setFillerColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val step = width.toFloat() / numberOfFields
        val radius = minOf(step, height.toFloat()) / 4
        val filled = text?.length ?: 0
        for (index in 0 until numberOfFields) {
            val cx = step * index + step / 2
            val cy = height / 2f
            canvas.drawCircle(cx, cy, radius, if (index < filled) fillPaint else strokePaint)
        }
    }
}
