package app.ui.orderbook

import F.W_2
import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.CoroutineScope

class LockInputCollector(
    private val session: W_2,
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The balance refresh starts only after this call returns.
        session.b(MutatePriority.PreventUserInput) {  }
        viewModel.refreshBalance()
    }
}
