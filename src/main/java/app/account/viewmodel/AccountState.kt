package app.account.viewmodel

import alerts.presentation.ConnectionUiData
import app.trading.ConnectionType
import app.trading.MarginMode
import com.core.presentation.ViewState

/**
 * The form of a new connection, changed in place by AccountViewModel.updateState. The colour is a
 * "#RRGGBB" string, the default being the one the screens fall back to.
 */
data class AccountState(
    var connectionUiData: ConnectionUiData = ConnectionUiData(ConnectionType.SYVARIA_BINANCE, false, true),
    var name: String = "",
    var publicKey: String = "",
    var privateKey: String = "",
    var passphrase: String = "",
    var color: String = "#EEAA3C",
    var marginMode: MarginMode = MarginMode.CROSS,
    var viewState: ViewState = ViewState.Empty.INSTANCE,
    var isSaveEnabled: Boolean = false,
)
