/*
 * Flow collector that asks the view model to reconnect for every emitted account value.
 */
package app.ui.orderbook

import account.AccountRepository2
import kotlinx.coroutines.flow.FlowCollector

class CompletionHandler(
    private val viewModel: TradingViewModel,
) : FlowCollector<AccountRepository2?> {

    override suspend fun emit(value: AccountRepository2?) {
        onCompletion(value)
    }

    /**
     * The account is never read, so a null value also triggers a reconnect.
     */
    private suspend fun onCompletion(account: AccountRepository2?) {
        viewModel.reconnect()
    }
}
