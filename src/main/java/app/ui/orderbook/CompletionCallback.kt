/*
 * Releases the presenter when Compose disposes the effect that returned this result.
 */
package app.ui.orderbook

import androidx.compose.runtime.DisposableEffectResult

class CompletionCallback(
    private val presenter: PriceChartPresenter
) : DisposableEffectResult {
    override fun dispose() {
        presenter.release()
    }
}
