package app.ui.orderbook

import A0.h_2
import I.a_2
import kotlinx.coroutines.delay

// Applies the same target twice: after a short delay, then once more after a further one.
internal suspend fun animateInSequence(
    animatable: a_2,
    initial: Float,
) {
    // The second application lands 400 ms after the call begins.
    delay(250)
    animatable.b(h_2(0.0f, 0.0f, 1.0f, initial))
    delay(150)
    animatable.b(h_2(0.0f, 0.0f, 1.0f, initial))
}
