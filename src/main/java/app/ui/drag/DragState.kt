package app.ui.drag

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope
import kotlin.math.max
import kotlin.math.min

/**
 * Draggable state holding a value within [valueRange] that is snapped to [coefficients].
 */
internal class DragState(
    offset: Float,
    val page: Int,
    onFinished: () -> Unit,
    val valueRange: ClosedFloatingPointRange<Float>
) : DraggableState {

    var onFinished: (() -> Unit)? = onFinished

    /**
     * Whether a drag is currently in progress.
     */
    val isRunning: Boolean get() = _isRunning.value

    /**
     * When set, pointer positions are mirrored against the total size.
     */
    var isDragging: Boolean = false

    private val _isRunning = mutableStateOf(false)
    private var page2 by mutableIntStateOf(0)

    /**
     * Current value, snapped to [coefficients].
     */
    private var offset by mutableFloatStateOf(offset)

    var size by mutableFloatStateOf(0f)

    var thickness by mutableFloatStateOf(0f)

    /**
     * Distance between the pointer and [animated], added on the next drag delta.
     */
    private var accumulated by mutableFloatStateOf(0f)
    private var animated by mutableFloatStateOf(fractionToOffset(0f, 0f, offset))

    /**
     * Moves the drag position by [delta] pixels and updates the value accordingly.
     */
    override fun dispatchRawDelta(delta: Float) {
        // Keeps the lower bound at or below the upper one. With page2 = 100 and size = 40 the
        // bounds are 20..80; with page2 = 30 and size = 80 both become 0.
        val maximum = max(page2 - (size / 2f), 0f)
        val minimum: Float = min(size / 2f, maximum)

        // The pending distance from updateVelocity is added once and then reset, so it never
        // applies to two deltas.
        val animatedCurrent =  animated + delta + accumulated
        animated = animatedCurrent

        accumulated = 0f
        val corrected = offsetToFraction(minimum, maximum,
            inverseInterpolate(
                animatedCurrent,
                coefficients,
                minimum,
                maximum
            )
        )
        // An unchanged value triggers neither the callback nor a state write.
        if (corrected == offset) {
            return
        }
        // With a callback set, the value is only reported and the owner decides whether to store
        // it. Otherwise it goes through currentOffset, which clamps and snaps.
        val mode = onValueChange
        if (mode != null) {
            mode(corrected)
        } else {
            currentOffset = corrected
        }
    }

    /**
     * This is initialized after animated, so the initializers above must not read it.
     */
    val coefficients: FloatArray = coefficientsFor(page)

    var onValueChange: ((Float) -> Unit)? = null

    override suspend fun drag(
        dragPriority: MutatePriority,
        block: suspend DragScope.() -> Unit
    ): Unit = coroutineScope {
        _isRunning.value = true
        // The mutex cancels a running drag when a new one arrives with equal or higher priority.
        mutatorMutex.mutateWith(dragScope, dragPriority, block)
        _isRunning.value = false
    }

    /**
     * Completion is reported only when no drag is active, so an animation ending mid-drag stays
     * silent.
     */
    val onAnimateEnd: () -> Unit = {
        if (!isRunning) {
            this.onFinished?.invoke()
        }
    }

    /**
     * Routes every drag step through dispatchRawDelta, so it gets the same bounds and snapping.
     */
    private val dragScope: DragScope = object : DragScope {
        override fun dragBy(pixels: Float) {
            dispatchRawDelta(pixels)
        }
    }

    private val mutatorMutex = MutatorMutex()

    /**
     * Current value; assigned values are clamped to [valueRange] and snapped to [coefficients].
     */
    internal var currentOffset: Float
        get() = offset
        set(value) {
            // The value is clamped to valueRange before snapping, so snapping never sees an
            // out-of-range value.
            offset = inverseInterpolate(
                value.coerceIn(valueRange.start, valueRange.endInclusive),
                coefficients,
                valueRange.start,
                valueRange.endInclusive
            )
        }

    private fun fractionToOffset(pages: Float, size: Float, fraction: Float): Float {
        return interpolate(valueRange.start, valueRange.endInclusive, fraction, pages, size)
    }

    private fun offsetToFraction(pages: Float, size: Float, offset: Float): Float {
        return interpolate(pages, size, offset, valueRange.start, valueRange.endInclusive)
    }

    /**
     * Current value as a fraction of [valueRange].
     */
    internal val fraction: Float
        get() = fractionOf(
            valueRange.start,
            valueRange.endInclusive,
            currentOffset.coerceIn(valueRange.start, valueRange.endInclusive)
        )

    fun updateSize(thickness: Float, page2: Int) {
        this.thickness = thickness
        this.page2 = page2
    }

    /**
     * Stores the distance from the drag position to the x coordinate of [velocity],
     * mirrored when [isDragging] is set.
     */
    fun updateVelocity(velocity: Offset) {
        val search = velocity.x
        // With isDragging set, page2 = 300 and x = 50, the stored distance is 250 minus animated.
        accumulated = (if (isDragging) page2 - search else search) - animated
    }
}
