/*
 * Stops a running list scroll, then refreshes the balance through the view model.
 */
package app.ui.orderbook

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.CoroutineScope

class LockInputCollector(
    private val session: LazyListState,
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Empty body: acquiring the scroll at this priority cancels user scrolling, then releases.
        session.scroll(MutatePriority.PreventUserInput) {  }
        viewModel.refreshBalance()
    }
}
